/*
 * A centred text tab that, when clicked, reports the level index stored by setData through
 * IItemView.onClick. setChecked switches the text between the normal and selected colours.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;

public class TabItemView extends TextView implements View.OnClickListener {
    private int pos;
    private int normalTabColor;
    private int selectedTabColor;
    private IItemView listener;

    public TabItemView(Context context) {
        super(context);
        init();
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        normalTabColor = getResources().getColor(R.color.txt_333);
        selectedTabColor = getResources().getColor(R.color.txt_blue);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        // The size is applied in raw pixels because getDimension already returns pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_12));
        setTextColor(normalTabColor);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(pos, this);
        }
    }

    public void setListener(IItemView listener) {
        this.listener = listener;
    }

    public void setData(int pos, String name) {
        this.pos = pos;
        setText(name);
    }

    /**
     * Only stores the colours; the text keeps its current colour until setChecked is called.
     */
    public void initAttrs(int normalTabColor, int selectedTabColor) {
        this.normalTabColor = normalTabColor;
        this.selectedTabColor = selectedTabColor;
    }

    public void setChecked(boolean isChecked) {
        if (isChecked) {
            setTextColor(selectedTabColor);
        } else {
            setTextColor(normalTabColor);
        }
    }

    /**
     * The callback receives the tab's stored level index, not its position among the strip's
     * children.
     */
    interface IItemView {
        void onClick(int position, TabItemView view);
    }
}
