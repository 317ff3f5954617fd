/*
 * A Robolectric test of BmSegmentView with three tabs, which tab() reaches through the first child
 * of the view's first child. Callback positions are collected in calls. The checked and unchecked
 * text colors are taken from tabs 0 and 2 before any tap. The test then checks that tapping a tab
 * reports it and checks it, while checkUIChange moves the checked tab without reporting.
 */
package cn.com.daltator.lib_widget.module.form;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tab bar of the paged screens: a tapped tab reaches the callback that turns the pager. */
@RunWith(RobolectricTestRunner.class)
public class BmSegmentViewTest {

    private static TextView tab(BmSegmentView view, int i) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        return (TextView) tabs.getChildAt(i);
    }

    @Test
    public void tappedTabReachesCallbackAndBecomesChecked() {
        BmSegmentView view = new BmSegmentView(RuntimeEnvironment.getApplication());
        List<Integer> calls = new ArrayList<>();
        view.setCheckCallBack(calls::add);
        view.setTextList(Arrays.asList("Intro", "Courseware", "Reviews"));
        assertEquals("Courseware", tab(view, 1).getText().toString());
        assertEquals(0, view.getCurrentPosition());
        // Tab 0 starts checked, so its color serves as the checked color, and tab 2's color serves
        // as the unchecked one.
        int checked = tab(view, 0).getCurrentTextColor();
        int unchecked = tab(view, 2).getCurrentTextColor();

        tab(view, 2).performClick();
        assertEquals(Arrays.asList(2), calls);
        assertEquals(2, view.getCurrentPosition());
        assertEquals(checked, tab(view, 2).getCurrentTextColor());
        assertEquals(unchecked, tab(view, 0).getCurrentTextColor());

        // Tapping the checked tab does not call the callback, and checkUIChange also leaves calls
        // unchanged while moving the checked tab to 1.
        tab(view, 2).performClick();           // the checked tab again: nothing to change
        view.checkUIChange(1);                 // a swiped pager only moves the tab bar
        assertEquals(Arrays.asList(2), calls);
        assertEquals(1, view.getCurrentPosition());
        assertEquals(checked, tab(view, 1).getCurrentTextColor());
        // Tapping tab 0 after checkUIChange(1) reports 0, because the checked tab is now 1.
        tab(view, 0).performClick();
        assertEquals(Arrays.asList(2, 0), calls);
    }
}
