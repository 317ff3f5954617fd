/*
 * Title bar for a result group: a title text and a "more" text inflated from one layout. Only taps
 * on the more text are forwarded to the OnClickMoreListener. The setters return this so they can
 * be chained.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.daltator.om.R;

public class ResultGroupTitleView extends FrameLayout implements View.OnClickListener {
	protected TextView txtTitle;
	protected TextView txtMore;

	private OnClickMoreListener listener;

	public ResultGroupTitleView(Context context) {
		super(context);
		init();
	}

	public ResultGroupTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_result_group_title, this, true);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtMore = (TextView) findViewById(R.id.txt_more);

		// The only view this class listens on; onClick still checks the source and does nothing
		// when no listener is set.
		txtMore.setOnClickListener(this);
	}

	/**
	 * Sets the more text's label only; it does not change the click handling.
	 */
	public ResultGroupTitleView setMoreTxt(String moreTxt) {
		txtMore.setText(moreTxt);
		return this;
	}

	public ResultGroupTitleView setTitle(String title) {
		this.txtTitle.setText(title);
		return this;
	}

	public ResultGroupTitleView setListener(OnClickMoreListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// A tap is dropped while no listener is set.
		if (v == txtMore && listener != null) {
			listener.onClickMore(v);
		}
	}

	/**
	 * Gets the tapped more text view, not the whole title bar.
	 */
	public interface OnClickMoreListener {
		void onClickMore(View view);
	}

}
