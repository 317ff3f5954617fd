/*
 * Sort-order drop-down for search results: a list of choices over a clickable backdrop, which
 * slides down in showView and up in hideView. It starts with three orders, with newest selected.
 * Picking an order that is not already selected marks only that one selected, reports its id and
 * text through ChoiceListener.onSelected, and hides the menu. Hiding by animation ends in
 * setVisibility(GONE), which the override turns into onDismiss, and the same happens for any other
 * GONE call. height is the slide distance and is recalculated whenever setData replaces the items.
 */
package cn.com.daltator.om.module.search.result.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.search.mode.SearchTypeItem;
import cn.com.daltator.om.module.search.mode.StaticData;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的排序选择
 */
public class ResultTypeView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
	private FrameLayout layoutMain;
	private RecyclerView recyclerView;
	private TopChoiceAdapter adapter;
	/**
	 * Set to the first default item in init and kept up to date in onItemClick; setData does not
	 * change it.
	 */
	private SearchTypeItem selectItem;
	/**
	 * Slide distance in pixels, taken as 44 dp per item plus 2 dp.
	 */
	private int height;
	private ChoiceListener listener;

	public ResultTypeView(Context context) {
		super(context);
		init(context);
	}

	public ResultTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_top_choice, this, true);
		layoutMain = (FrameLayout) findViewById(R.id.layout_main);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		// A tap on the backdrop around the list hides the menu.
		layoutMain.setOnClickListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new TopChoiceAdapter();
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemClickListener(this);

		List<SearchTypeItem> list = new ArrayList<>();
		list.add(new SearchTypeItem(getContext().getString(R.string.search_order_new),true,
				StaticData.ORDER_NEWEST));
		list.add(new SearchTypeItem(getContext().getString(R.string.search_order_hot),false,
				StaticData.ORDER_HOTTEST));
		list.add(new SearchTypeItem(getContext().getString(R.string.search_order_recommend),false,
				StaticData.ORDER_RECOMMEND));
		// Matches the single item built with isSelect true above.
		selectItem = list.get(0);
		adapter.setNewData(list);
		// For example, three items give 3 * 44 + 2 = 134 dp, which is then turned into pixels.
		this.height = WidgeUtil.dip2px(getContext(), (list.size() * 44 + 2));
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Runs on every GONE call, including the one at the end of hideView, so onDismiss fires
		// once per hide that reaches GONE.
		if (visibility == GONE) {
			if (listener != null) {
				listener.onDismiss();
			}
		}
	}

	public void setData(List<SearchTypeItem> list) {
		if (list != null) {
			adapter.replaceData(list);
			// A null list is ignored, so the old items and height stay.
			this.height = WidgeUtil.dip2px(getContext(), (list.size() * 44 + 2));
		}
	}

	public SearchTypeItem getSelectItem() {
		// Only scans the adapter when no item is stored, and takes the first one marked selected;
		// it stays null if none is marked.
		if (selectItem == null) {
			if (adapter != null) {
				for (SearchTypeItem item : adapter.getData()) {
					if (item.isSelect) {
						selectItem = item;
						break;
					}
				}
			}
		}
		return selectItem;
	}

	public void showView() {
		// Does nothing when already visible. Otherwise it makes the view visible before sliding
		// the list from -height to 0 over 300 ms.
		if (this.getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
			ObjectAnimator.ofFloat(recyclerView, "translationY", -height, 0).setDuration(300).start();
		}
	}

	public void hideView() {
		// Visibility stays unchanged while the list slides up over 300 ms; only when the animation
		// ends does the view go GONE.
		if (this.getVisibility() != GONE) {
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, -height);
			objectAnimator.setDuration(300);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setVisibility(GONE);
				}
			});
			objectAnimator.start();
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		List<SearchTypeItem> list = this.adapter.getData();
		// Tapping the order that is already selected skips the update and the callback but still
		// hides the menu.
		if (!list.get(position).isSelect) {
			for (int i = 0; i < list.size(); i++) {
				// Clears every other flag so exactly one item stays selected.
				list.get(i).isSelect = position == i;
			}
			selectItem = list.get(position);
			// Redraws all rows so both the old and the new selection show their new state.
			this.adapter.notifyDataSetChanged();
			if (listener != null) {
				listener.onSelected(list.get(position).id, list.get(position).text);
			}
		}
		hideView();
	}

	@Override
	public void onClick(View v) {
		if (v == layoutMain) {
			hideView();
		}
	}

	/**
	 * Binds each order to a row and sets the text's selected state from isSelect, which lets the
	 * row layout style the chosen order.
	 */
	private static class TopChoiceAdapter extends BaseQuickAdapter<SearchTypeItem, BaseOMViewHolder> {

		public TopChoiceAdapter() {
			super(R.layout.item_search_choice);
		}

		@Override
		protected void convert(BaseOMViewHolder helper, SearchTypeItem item) {
			TextView txtType = helper.getView(R.id.txt_type);
			txtType.setSelected(item.isSelect);
			txtType.setText(item.text);
		}
	}

	/**
	 * 回调接口
	 */
	public interface ChoiceListener {
		void onDismiss();

		/**
		 * Gets the chosen item's id and display text.
		 */
		void onSelected(String id, String name);
	}

}
