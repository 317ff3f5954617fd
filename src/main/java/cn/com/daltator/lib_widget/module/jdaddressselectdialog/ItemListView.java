/*
 * Shows one level of a linked selection as a vertical list, marking the chosen row with a colour
 * and an icon. setData binds an Item, taking its list and selectedIndex, together with the level
 * number. ItemAdapter reads this view's fields directly, so every change is followed by
 * notifyDataSetChanged. A row click only reports the level, the old index and the new index to the
 * listener. The highlight itself moves only when setChecked or setData is called.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;

/**
 * @Desc 联动选择列表
 */

public class ItemListView extends RecyclerView {

    /*数据源*/
    private Item data;

    /*适配器*/
    private ItemAdapter adapter;

    /*监听器*/
    private OnSelectedChangeListener listener;

    /*列表项目正常状态下字体颜色*/
    private int normalItemColor;

    /*列表项目选中状态下字体颜色*/
    private int selectedItemColor;

    /*被选中时显示的图标*/
    private int selectedItemPic;

    /*当前选中位置*/
    private int curPosition=-1;

    /*属于第几层*/
    private int tabPosition;

    public ItemListView(Context context) {
        this(context, null);
    }

    public ItemListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * These are default styles; values passed to initAttrs replace them and show up on the next
     * bind.
     */
    private void init() {
        //设置默认选中和未选中的颜色
        normalItemColor = getResources().getColor(R.color.txt_999);
        selectedItemColor = getResources().getColor(R.color.txt_blue);
        selectedItemPic = R.mipmap.default_checked;
        //设置列表方向和样式
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lm.setSmoothScrollbarEnabled(true);
        setLayoutManager(lm);
    }

    /**
     * 设置属性
     *
     * @param normalItemColor   项目正常状态下颜色
     * @param selectedItemColor 项目选中状态下颜色
     * @param selectedItemPic   选中项目的图标
     */
    public void initAttrs(int normalItemColor, int selectedItemColor, int selectedItemPic) {
        this.normalItemColor = normalItemColor;
        this.selectedItemColor = selectedItemColor;
        this.selectedItemPic = selectedItemPic;
    }

    public void setListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }


    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * 给列表设置数据源
     *
     * @param tabPosition 层级顺序
     * @param data        数据源
     */
    public void setData(final int tabPosition, Item data) {
        if (data == null) {
            return;
        }
        this.data = data;
        this.tabPosition = tabPosition;
        if (adapter == null) {
            adapter = new ItemAdapter();
            setAdapter(adapter);
        }
        // A selectedIndex of -1 means nothing is selected, and no scroll is scheduled.
        curPosition = data.selectedIndex;
        adapter.notifyDataSetChanged();
        if (curPosition > -1) {
            //延迟后将选中项滚动到顶部
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
                    llm.scrollToPositionWithOffset(curPosition, 0);
                }
            }, 100);
        }
    }

    /**
     * 更新被选中项目
     *
     * @param position 被选中的项目位置
     */
    public void setChecked(int position) {
        if (adapter != null && data != null && data.list != null) {
            if (position > -1 && position < data.list.size() && position != curPosition) {
                curPosition = position;
            } else {
                curPosition=-1;
            }
            adapter.notifyDataSetChanged();
        }
    }


    class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_jd_select_view, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows whose entry is null are left as they were.
            if (data == null || data.list == null || data.list.get(position) == null)
                return;
            IItem item = data.list.get(position);
            holder.tv.setText(item.getDisplayName());
            // The icon is set on every row, and visibility then decides whether it shows.
            holder.iv.setImageResource(selectedItemPic);
            if (position == curPosition) {
                holder.tv.setTextColor(selectedItemColor);
                holder.iv.setVisibility(VISIBLE);
            } else {
                holder.tv.setTextColor(normalItemColor);
                holder.iv.setVisibility(GONE);
            }
            holder.tv.requestLayout();
            // The row index is stored as a tag, and the click handler reads it back when clicked.
            holder.main.setTag(R.id.tag_obj, position);
            holder.main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag(R.id.tag_obj);
                    // A click on the row that is already selected, or with no listener set, does
                    // nothing.
                    if (curPosition != pos && listener != null) {
                        listener.onListItemSelectedChange(tabPosition, curPosition, pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Without data or a list, the adapter reports zero rows.
            return data != null && data.list != null ? data.list.size() : 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public TextView tv;
        public View main;

        /**
         * The row layout must contain iv_selected and tv_item_name, and main is the whole row used
         * for clicks.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.iv = (ImageView) itemView.findViewById(R.id.iv_selected);
            this.tv = (TextView) itemView.findViewById(R.id.tv_item_name);
            this.main = itemView;
        }
    }

    /**
     * 回调接口
     */
    public interface OnSelectedChangeListener {
        /**
         * 项目状态发生改变
         *
         * @param tabPosition 层级顺序
         * @param preIndex    上次选中项目index
         * @param newIndex    最新选中项目index
         */
        void onListItemSelectedChange(int tabPosition, int preIndex, int newIndex);
    }
}
