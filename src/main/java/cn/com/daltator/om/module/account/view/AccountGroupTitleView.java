/*
 * A section header with a left icon, a title, an optional more text with a right-hand icon, and an
 * unread-count badge. The layout is inflated into this FrameLayout, and XML attributes are applied
 * once after the child views are found. The public setters return this so that calls can be
 * chained, and taps on the more text go to a registered OnClickMoreListener.
 */
package cn.com.daltator.om.module.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.CircleView;

public class AccountGroupTitleView extends FrameLayout implements View.OnClickListener{

    protected ImageView imgLeft,imgRight;
    protected TextView txtTitle, txtMore;
    protected CircleView txtMessage;
    private OnClickMoreListener listener;

    public interface OnClickMoreListener{
        void onClickMore(View view);
    }
    @Override
    public void onClick(View v) {
        // The listener receives this header view, not the tapped text view; without a listener the
        // tap is ignored.
        if(v == txtMore && listener != null){
            listener.onClickMore(this);
        }
    }


    public AccountGroupTitleView(Context context) {
        super(context);
        // There are no attributes here, so initAttrs does nothing and the children keep their
        // layout defaults.
        init(null);
    }

    public AccountGroupTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_account_group_title,this,true);
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);
        txtTitle = findViewById(R.id.txt_title);
        txtMore = findViewById(R.id.txt_more);
        txtMessage = findViewById(R.id.txt_message);
        txtMore.setOnClickListener(this);
        // Must run after the findViewById calls, because the attribute setters write into those
        // views.
        initAttrs(attrs);
    }

    protected void initAttrs(AttributeSet attrs){
        if (attrs != null) {
            TypedArray attribute = getContext().obtainStyledAttributes(attrs, R.styleable.AccountGroupTitleView);

            // Only attributes actually set in XML are visited, so a setter runs only for those.
            // The ic_my_course default applies only if the left icon attribute is present but
            // yields no resource id. When group_more_text is absent, setMoreTxt is never called
            // and the more views keep the layout's visibility.
            int n = attribute.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = attribute.getIndex(i);

                if (attr == R.styleable.AccountGroupTitleView_group_left_icon) {
                    setImageLeft(attribute.getResourceId(attr, R.mipmap.ic_my_course));
                }else if (attr == R.styleable.AccountGroupTitleView_group_title) {
                    setTitle(attribute.getString(attr));
                }else if (attr == R.styleable.AccountGroupTitleView_group_more_text) {
                    setMoreTxt(attribute.getString(attr));
                }
            }
            // Returns the TypedArray to the framework once all values are read.
            attribute.recycle();
        }
    }

    public AccountGroupTitleView setImageLeft(int res){
        imgLeft.setImageResource(res);
        return this;
    }

    public AccountGroupTitleView setMoreTxt(String moreTxt){
        // Null or empty text hides both the more text and its right icon; any other text shows
        // both.
        if(TextUtils.isEmpty(moreTxt)){
            ViewUtil.setViewVisibility(txtMore, View.GONE);
            ViewUtil.setViewVisibility(imgRight, View.GONE);
        }else{
            ViewUtil.setViewVisibility(txtMore, View.VISIBLE);
            ViewUtil.setViewVisibility(imgRight, View.VISIBLE);
        }
        txtMore.setText(moreTxt);
        return this;
    }

    public AccountGroupTitleView setTitle(String title){
        txtTitle.setText(title);
        return this;
    }
    public AccountGroupTitleView setListener(OnClickMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 未读消息
     * @param count 超过99时显示为"99+"
     */
    public AccountGroupTitleView setMessage(int count){
        // Counts above 99 collapse to "99+", so 100 shows "99+" and 99 shows "99"; zero and
        // negative counts are shown as plain numbers.
        txtMessage.setText(count>99?"99+":String.valueOf(count));
        return this;
    }
}
