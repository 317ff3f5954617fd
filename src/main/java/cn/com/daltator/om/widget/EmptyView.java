/*
 * A placeholder layout for empty, pending or failed content, with an image, a message and a
 * refresh hint. The constructor inflates getLayout() into itself, finds the three children and
 * applies XML attributes. A tap anywhere on the view calls EmptyListener.onRefresh. setMode
 * switches image, text and visibility to one of the MODE_ presets, and the chainable setters then
 * adjust single parts. getLayout and initView are hooks for subclasses.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltator.lib.utils.LibViewUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.ViewUtil;

public class EmptyView extends RelativeLayout {

    /**
     * 空布局正在搭建中
     */
    public static final int MODE_0 = 0;
    /**
     * 空布局即将发布
     */
    public static final int MODE_1 = 1;
    /**
     * 网络请求错误
     */
    public static final int MODE_2 = 2;

    /**
     * This value has no case of its own, so setMode with it takes the default branch and shows the
     * search-result look.
     */
    public static final int MODE_DEFAULT = -1;

    /**
     * 搜索结果为空
     */
    public static final int MODE_3 = 3;
    /**
     * 空布局为空
     */
    public static final int MODE_4 = 4;
    /**
     * 空布局为评论内容为空
     */
    public static final int MODE_5 = 5;

    private TextView txtContent, txtRefresh;
    private ImageView imgEmpty;
    private EmptyListener listener;

    public EmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * A subclass layout must still contain views with the ids txt_content, txt_refresh and
     * img_empty. init looks them up, and setMode uses them without null checks.
     */
    protected int getLayout() {
        return R.layout.view_empty;
    }

    /**
     * 初始化
     *
     * @param context
     * @param attributeSet
     */
    private void init(Context context, AttributeSet attributeSet) {
        // init runs from the constructors, so a subclass's getLayout and initView overrides
        // execute before that subclass's own field initializers run.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(getLayout(), this);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtRefresh = (TextView) findViewById(R.id.txt_refresh);
        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        readStyleParameters(context, attributeSet);
        // The listener is read at click time, so setEmptyListener can be called any time after
        // construction. With none set, taps do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        initView();
    }

    /**
     * Empty hook called last in init, after the children are found and attributes applied.
     */
    protected void initView() {

    }

    /**
     * Reads style parameters and applies them tot the view.
     *
     * @param context      context to read styles from
     * @param attributeSet attributes to be applied to the view
     */
    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EmptyView);
            if (typedArray != null) {
                try {
                    // Attributes are read by position 0 to 3 in the EmptyView styleable, so these
                    // indices must follow its attribute order.
                    String textContent = typedArray.getString(0);
                    String textRefresh = typedArray.getString(1);
                    int icon = typedArray.getResourceId(2, 0);
                    // Without a mode attribute the view starts in MODE_4.
                    int mode = typedArray.getInt(3, MODE_4);

                    // The mode is applied before the custom text and icon, so those attributes
                    // replace the mode's defaults instead of being overwritten by them.
                    setMode(mode);

                    if (!TextUtils.isEmpty(textContent)) {
                        txtContent.setText(textContent);
                    }

                    if(!TextUtils.isEmpty(textRefresh)) {
                        txtRefresh.setText(textRefresh);
                    }

                    if (icon != 0) {
                        imgEmpty.setImageResource(icon);
                    }
                } finally {
                    // Recycling in finally releases the TypedArray even if a read throws.
                    typedArray.recycle();
                }
            }
        }
    }

    /**
     * Each preset sets image, text and visibility together. MODE_1 hides the image, and MODE_2 is
     * the only preset that shows the refresh text. MODE_3 and every unlisted value share the
     * search-result look. No preset changes the refresh text's wording.
     */
    public EmptyView setMode(int mode) {
        switch (mode) {
            case MODE_0:
                imgEmpty.setImageResource(R.mipmap.fig_in_construction);
                txtContent.setText(R.string.txt_empty_expect);

                ViewUtil.setViewVisibility(imgEmpty, VISIBLE);
                ViewUtil.setViewVisibility(txtContent, VISIBLE);
                ViewUtil.setViewVisibility(txtRefresh, GONE);
                break;
            case MODE_1:
                txtContent.setText(R.string.txt_empty_expect);

                ViewUtil.setViewVisibility(imgEmpty, GONE);
                ViewUtil.setViewVisibility(txtContent, VISIBLE);
                ViewUtil.setViewVisibility(txtRefresh, GONE);
                break;
            case MODE_2:
                imgEmpty.setImageResource(R.mipmap.fig_no_conection);
                txtContent.setText(R.string.txt_empty_net);

                ViewUtil.setViewVisibility(imgEmpty, VISIBLE);
                ViewUtil.setViewVisibility(txtContent, VISIBLE);
                ViewUtil.setViewVisibility(txtRefresh, VISIBLE);
                break;
            case MODE_3:
            default:
                imgEmpty.setImageResource(R.mipmap.fig_no_search_result);
                txtContent.setText(R.string.txt_empty_search);

                ViewUtil.setViewVisibility(imgEmpty, VISIBLE);
                ViewUtil.setViewVisibility(txtContent, VISIBLE);
                ViewUtil.setViewVisibility(txtRefresh, GONE);
                break;
            case MODE_4:
                imgEmpty.setImageResource(R.mipmap.fig_no_content);
                txtContent.setText(R.string.txt_empty);

                ViewUtil.setViewVisibility(imgEmpty, VISIBLE);
                ViewUtil.setViewVisibility(txtContent, VISIBLE);
                ViewUtil.setViewVisibility(txtRefresh, GONE);
                break;
            case MODE_5:
                imgEmpty.setImageResource(R.mipmap.fig_no_comment);
                txtContent.setText(R.string.txt_empty_comment);

                ViewUtil.setViewVisibility(imgEmpty, VISIBLE);
                ViewUtil.setViewVisibility(txtContent, VISIBLE);
                ViewUtil.setViewVisibility(txtRefresh, GONE);
                break;
        }
        return this;
    }

    public EmptyView setContentText(String content) {
        txtContent.setText(content);
        return this;
    }

    public EmptyView setContentText(int resourceId) {
        txtContent.setText(resourceId);
        return this;
    }

    public EmptyView setRefreshText(String refreshText) {
        txtRefresh.setText(refreshText);
        return this;
    }

    /**
     * This also makes the image visible, undoing the hidden image of MODE_1.
     */
    public EmptyView setEmptyImage(int imgResid) {
        LibViewUtil.setViewVisibility(imgEmpty, View.VISIBLE);
        imgEmpty.setImageResource(imgResid);
        return this;
    }

    public EmptyView setEmptyListener(EmptyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Accepts VISIBLE, INVISIBLE or GONE. Unlike the other setters, it does not return this.
     */
    public void setImgVisibility(int visibility) {
        LibViewUtil.setViewVisibility(imgEmpty, visibility);
    }

    public interface EmptyListener {
        void onRefresh();
    }
}
