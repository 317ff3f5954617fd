/*
 * Shows a list of text rows in a dialog; tapping a row passes its position to the
 * ClickItemListener and closes the dialog. Each setItems overload turns its input into strings and
 * calls setView, which inflates a new layout and replaces the dialog content. The last call
 * therefore wins, and a null input leaves the content as it was. The listener is read at tap time,
 * so it may be set before or after the items.
 */
package cn.com.daltator.om.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.adapter.BaseListAdapter;
import cn.com.daltator.om.module.base.interf.OnListItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiChoiceDialog extends Dialog{

    private Context context;

    private ClickItemListener listener;

    public MultiChoiceDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    public MultiChoiceDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    /**
     * Each id is resolved to its string through the dialog's context.
     */
    public MultiChoiceDialog setItems(Integer[] ids) {
        if (ids != null) {
            List<String> list = new ArrayList<>();
            for (int id : ids) {
                list.add(context.getString(id));
            }
            setView(list);
        }
        return this;
    }

    public MultiChoiceDialog setItems(String[] strings) {
        if (strings != null) {
            setView(Arrays.asList(strings));
        }
        return this;
    }

    public MultiChoiceDialog setItems(List<String> list) {
        if (list != null) {
            setView(list);
        }
        return this;
    }

    public MultiChoiceDialog setClickItemListener(ClickItemListener l) {
        this.listener = l;
        return this;
    }



    private void setView(List<String> list) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout =  inflater.inflate(R.layout.dialog_multi_choice, null);
        ListView listView = (ListView)layout.findViewById(R.id.list_view);
        // No row listener is given to the adapter; taps are handled by the ListView listener
        // below.
        ListAdapter adapter = new ListAdapter(context, null);
        adapter.setList(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onItemClick(view, position);
                // Dismisses after every tap, with or without a listener.
                dismiss();
            }
        });
        setContentView(layout);
    }

    class ListAdapter extends BaseListAdapter<String> {

        public ListAdapter(Context context, OnListItemClickListener listener) {
            super(context, listener);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_choice_text;
        }

        @Override
        protected void setView(final int position, View view, ViewGroup viewGroup, boolean isScroll) {
            TextView txtItem = (TextView) getViewById(R.id.txt_item);
            // list is the base adapter's field, filled by setList.
            txtItem.setText(list.get(position));
        }
    }

    public interface ClickItemListener{
        /**
         * position is the index in the list given to setItems.
         */
        void onItemClick(View view, int position);
    }
}
