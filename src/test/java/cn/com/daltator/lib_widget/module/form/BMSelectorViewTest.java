/*
 * Robolectric tests of BMSelectorView. The selector helper sets the layout, mode and single-clear
 * flag, and adds RadioItems named key0, key1 and so on with types from its arguments. Its listener
 * counts calls and records the texts of each reported selection. item() reaches chip i through the
 * first child of the content container. The tests tap chips and check what the listener reported,
 * how often it fired, and each chip's selected and enabled state; they treat type 1 as preselected
 * and -1 as disabled.
 */
package cn.com.daltator.lib_widget.module.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.module.choice.entity.RadioItem;

/** The chip selector the search screen's hot keys stand on: single and multiple choice. */
@RunWith(RobolectricTestRunner.class)
public class BMSelectorViewTest {

    /**
     * reported is cleared and refilled on each callback, so it always holds the last selection
     * reported.
     */
    private final List<String> reported = new ArrayList<>();
    private int calls;

    private BMSelectorView selector(int mode, boolean singleClear, int... types) {
        BMSelectorView view = new BMSelectorView(RuntimeEnvironment.getApplication());
        view.setLayoutId(cn.com.daltator.om.R.layout.item_om_selector);
        view.setMode(mode);
        view.isSingleClear(singleClear);
        List<RadioItem> items = new ArrayList<>();
        for (int i = 0; i < types.length; i++) items.add(new RadioItem(i, "key" + i, types[i]));
        view.setData(items);
        view.setListener(list -> {
            calls++;
            reported.clear();
            for (RadioItem item : list) reported.add(item.text);
        });
        return view;
    }

    private static View item(BMSelectorView view, int i) {
        ViewGroup content = (ViewGroup) view.findViewById(R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(i);
    }

    @Test
    public void singleChoiceKeepsOneAndReportsItEachTap() {
        BMSelectorView view = selector(BMSelectorView.MODE_SINGLE, false, 0, 0, -1);
        assertEquals("key1", ((TextView) item(view, 1)).getText().toString());
        item(view, 0).performClick();
        item(view, 1).performClick();
        // Tapping key0 and then key1 leaves only key1, because single mode replaces the selection.
        assertEquals(Arrays.asList("key1"), reported);
        assertFalse(item(view, 0).isSelected());
        assertTrue(item(view, 1).isSelected());
        item(view, 1).performClick();          // the search screen searches the same key again
        assertEquals(Arrays.asList("key1"), reported);
        // Three taps so far and each one reported, including the repeat tap on key1, which was
        // already selected.
        assertEquals(3, calls);
        item(view, 2).performClick();          // a disabled chip does nothing
        assertEquals(3, calls);
        assertFalse(item(view, 2).isEnabled());

        // With singleClear true, tapping the preselected chip deselects it and reports an empty
        // list.
        BMSelectorView clearing = selector(BMSelectorView.MODE_SINGLE, true, 1, 0);
        item(clearing, 0).performClick();
        assertEquals(Arrays.asList(), reported);
        assertFalse(item(clearing, 0).isSelected());
    }

    @Test
    public void multipleChoiceTogglesEachChip() {
        BMSelectorView view = selector(BMSelectorView.MODE_MULTIPLE, true, 0, 0, 1);
        item(view, 0).performClick();
        // key2 starts selected (type 1), so the first tap reports key0 and key2 in item order.
        assertEquals(Arrays.asList("key0", "key2"), reported);
        item(view, 2).performClick();
        item(view, 1).performClick();
        // Tapping key2 again deselects it and then key1 is added, leaving key0 and key1.
        assertEquals(Arrays.asList("key0", "key1"), reported);
        assertFalse(item(view, 2).isSelected());
        assertTrue(item(view, 0).isSelected() && item(view, 1).isSelected());
    }
}
