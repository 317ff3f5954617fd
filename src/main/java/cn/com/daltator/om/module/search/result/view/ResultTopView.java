/*
 * Header bar above the search results with a count text, a sort-type text and an arrow image.
 * Tapping the type text turns the arrow to 180 degrees and notifies OnTypeClickListener. reset()
 * turns it back to 0, so the caller decides when the arrow points back.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;

/**
 * 顶部搜索结果个数
 */
public class ResultTopView extends FrameLayout implements View.OnClickListener {
	private OnTypeClickListener listener;
	protected TextView txtResult,txtType;
	protected ImageView imgRight;

	public ResultTopView(Context context) {
		super(context);
		init();
	}

	public ResultTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
    }

	public void setListener(OnTypeClickListener listener) {
		this.listener = listener;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_result_top, this, true);
		txtResult = (TextView) findViewById(R.id.txt_result);
		txtType = (TextView) findViewById(R.id.txt_type);
		imgRight = (ImageView) findViewById(R.id.img_right);
		txtType.setOnClickListener(this);
	}

	/**
	 * Sets the count first, then the type label; it only updates text.
	 */
	public void setData(int num, String type) {
		setNum(num);
		setType(type);
	}

	/**
	 * The number is put into the search_top_result string resource. For example, 42 shows as "42"
	 * and 150 shows as "99+"; negative numbers are shown as they are.
	 */
	public void setNum(int num) {
		String string = String.valueOf(num);
		if (num > 99) { //超过99以99+ 显示
			string = "99+";
		}
		txtResult.setText(getContext().getString(R.string.search_top_result, string));
	}

	public void setHeight(int height) {
		// Replaces the layout params with plain ViewGroup ones that have full width and height
		// converted from dp, so any margins set earlier are dropped.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WidgeUtil.dip2px(getContext(), height)));
	}

	public void setType(String typeStr) {
		txtType.setText(typeStr);
	}

	public void rotation() {
		// The rotation is absolute, so more taps keep the arrow at 180 until reset() is called.
		imgRight.animate().rotation(180);
	}

	public void reset() {
		imgRight.animate().rotation(0f);
	}

	@Override
	public void onClick(View v) {
		// The arrow turns even when no listener is set.
		if (v == txtType) {
			rotation();
			if (listener != null)
				listener.onTypeClick(v);
		}
	}

	public interface OnTypeClickListener {
		void onTypeClick(View view);
	}
}
