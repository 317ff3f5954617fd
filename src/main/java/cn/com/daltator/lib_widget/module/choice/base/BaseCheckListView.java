/*
 * Wraps a ListView of BaseCheckItem rows and handles single or multiple choice over them. Each
 * item's type field holds its state: -1 disabled, 0 unselected, 1 selected; valueList mirrors the
 * indexes whose type is 1. Row clicks reach clickMainView, which dispatches on type to a handler
 * that updates types and valueList, notifies the CheckListener and calls onRefresh. onRefresh
 * redraws and reports counts, and it uses the adapter created by setData, so setData must run
 * before clicks or selection calls.
 */
package cn.com.daltator.lib_widget.module.choice.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;
import cn.com.daltator.lib_widget.base.BaseListAdapter;
import cn.com.daltator.lib_widget.module.choice.entity.BaseCheckItem;
import cn.com.daltator.lib_widget.module.choice.interf.CheckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: ListView的单选和多选封装类
 */
public abstract class BaseCheckListView<T extends BaseCheckItem> extends BaseBMView {
    private BaseListAdapter<T> mAdapter;
    private ListView listView;
    private CheckListener listener;

    /**
     * Holds indexes of items with type 1, without duplicates because addItem checks first; order
     * follows selection order.
     */
    private List<Integer> valueList;                 //选择项目的索引
    /**
     * The same list object is given to the adapter, so type changes here show after
     * notifyDataSetChanged.
     */
    private List<T> itemList;                             //选择的项目列表

    protected int layoutId;
    public boolean singleChoice;                         //单选还是多选
    protected boolean checkDisable;

    public BaseCheckListView(Context context) {
        super(context);
        init(null);
    }

    public BaseCheckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (itemList == null)
            itemList = new ArrayList<>();
        if (valueList == null)
            valueList = new ArrayList<>();

        // Runs before initAttrs, so values a subclass sets here act as defaults that XML
        // attributes may override.
        initSettings();

        //1.Main 布局
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bm_radio_list, this, true);
        listView = (ListView) findViewById(R.id.list_view);

        //2.控件的配置
        initAttrs(attrs);
    }

    protected void initSettings(){};

    protected void initAttrs(AttributeSet attrs){
        layoutId = getLayoutId();

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.BaseCheckListView);

            // Only attributes actually present in XML are visited, so absent ones keep layoutId
            // from getLayoutId and the current flag values.
            int n = array.getIndexCount();
            int attr;
            for (int i = 0; i < n; i++) {
                attr = array.getIndex(i);
                if (attr == R.styleable.BaseCheckListView_check_item_layout) {
                    layoutId = array.getResourceId(attr, layoutId);
                } else if (attr == R.styleable.BaseCheckListView_check_single_choice) {
                    singleChoice = array.getBoolean(attr, singleChoice);
                }else if(attr == R.styleable.BaseCheckListView_check_disable){
                    checkDisable =  array.getBoolean(attr, checkDisable);
                }
            }
            array.recycle();
        }
    }

    private void clickDisable(int pos) {
        if (listener != null)
            listener.onClickDisable(this, pos);
    }

    private void clickNormal(int pos) {
        // Every non-disabled item is reset to 0 except pos; disabled items keep -1. Example: types
        // [0,-1,1], click 0 gives [1,-1,0] and valueList [0].
        if (singleChoice) {
            for (int i = 0; i < itemList.size(); i++) {
                if(itemList.get(i).type == -1){
                    continue;
                }

                if (i == pos)
                    itemList.get(i).type = 1;
                else
                    itemList.get(i).type = 0;
            }
            // Drops the previous single selection before addItem records pos.
            valueList.clear();
        } else {
            itemList.get(pos).type = 1;
        }

        addItem(pos);

        if (listener != null) {
            listener.onSelected(this, pos);
        }

        onRefresh();
    }

    private void clickSelect(int pos) {
        // In single-choice mode, clicking the selected item does nothing, so a click cannot empty
        // the selection.
        if (!singleChoice) {
            itemList.get(pos).type = 0;
            removedItem(pos);

            if (listener != null) {
                listener.onCancel(this, pos);
            }

            onRefresh();
        }
    }

    private void addItem(int pos) {
        if (!valueList.contains(pos))
            valueList.add(pos);
    }

    private void removedItem(int pos) {
        if(valueList==null || !valueList.contains(pos))return;
        // Removes by position found with indexOf, because remove(pos) on a List of Integer would
        // treat pos as a list index, not a value.
        int index = valueList.indexOf(pos);
        if(index>=0 && index<valueList.size()) {
            valueList.remove(index);
        }
    }

    /*********************************************************************************************************
     *  以下是对外接口
     */

    protected abstract BaseListAdapter<T> getAdapter();

    protected abstract int getLayoutId();

    public final void setListener(CheckListener listener) {
        this.listener = listener;
    }

    /**
     * A null list becomes empty; valueList is cleared and then rebuilt by onRefresh(true) from
     * items already of type 1.
     */
    public final void setData(List<T> list) {
        if (list == null)
            list = new ArrayList<>();

        valueList.clear();
        itemList = list;

        // The adapter is created once, from the subclass, on the first call; later calls only swap
        // its list.
        if (mAdapter == null) {
            mAdapter = getAdapter();
            mAdapter.setList(itemList);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(itemList);
            mAdapter.notifyDataSetChanged();
        }

        // Skips notifyDataSetChanged here because the adapter has just been given the list.
        onRefresh(true);
    }

    /**
     * Returns the internal list itself, so later clicks change what the caller holds.
     */
    public final List<Integer> getValues() {
        return valueList;
    }

    public final void setSingleChoice(boolean choice) {
        singleChoice = choice;
    }

    /**
     * Only in multi-choice mode; unselected items become selected and disabled ones stay -1.
     */
    public final void selectAll(){
        if(checkDisable==true || itemList==null || mAdapter == null || singleChoice)
            return;

        for (int i=0;i<itemList.size();i++){
            T m = itemList.get(i);

            if(m.type == 0){
                m.type = 1;
                addItem(i);
            }
        }

        onRefresh();
    }

    /**
     * Unlike selectAll, this also works in single-choice mode.
     */
    public final void clearAll(){
        if(checkDisable==true || itemList==null || mAdapter == null)
            return;
        for (int i=0;i<itemList.size();i++){
            T m = itemList.get(i);

            if(m.type == 1){
                m.type = 0;
                removedItem(i);
            }
        }
        onRefresh();
    }

    /**
     * True when no item has type 0, so an empty list or one of only disabled items also gives
     * true.
     */
    public final boolean isSelectAll(){
        if(checkDisable==true || singleChoice==true || itemList==null)
            return false;

        boolean flag = true;
        for (int i=0;i<itemList.size();i++){
            T m = itemList.get(i);
            if(m.type == 0){
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 各种事件的监听,对于要监听的View，点击后处理
     */
    protected final void clickMainView(Object obj, int pos) {
        // While checkDisable is set, every click is ignored, including the disabled-item callback.
        if(checkDisable==true)return;
        if (!(obj instanceof BaseCheckItem))
            return;

        BaseCheckItem item = (BaseCheckItem) obj;

        if (-1 == item.type) {
            clickDisable(pos);
        } else if (item.type == 0) {
            clickNormal(pos);
        } else if(1 == item.type){
            clickSelect(pos);
        }
    }

    public final void setCheckDisable(boolean disable){
        this.checkDisable = disable;
    }

    /**
     * 刷新显示遍历每个view，对那些状态改变的进行UI改变
     */
    protected final void onRefresh() {
        onRefresh(false);
    }

    private void onRefresh(boolean isFirst) {
        if (!isFirst)
            mAdapter.notifyDataSetChanged();

        // Items whose type is not -1, 0 or 1 fall into no count.
        int select = 0;
        int normal = 0;
        int disableNormal = 0;

        for (int i = 0; i < itemList.size(); i++) {
            T obj = itemList.get(i);

            switch (obj.type) {
                case 0:
                    normal++;
                    break;
                case 1:
                    select++;
                    // On the first pass after setData, valueList is rebuilt from types preset in
                    // the data.
                    if (isFirst)
                        addItem(i);
                    break;
                case -1:
                    disableNormal++;
                    break;
            }
        }
        // -1 means nothing selectable (e.g. empty or all disabled); 1 means every selectable item
        // is selected, e.g. [1,1,-1] gives select 2, disableNormal 1, size 3; otherwise 0.
        int type = 0;
        if (select == 0 && normal == 0) {
            type = -1;
        } else if (select + disableNormal == itemList.size()) {
            type = 1;
        }

        if (listener != null)
            listener.onRefresh(this, type, select, normal, disableNormal);
    }
}
