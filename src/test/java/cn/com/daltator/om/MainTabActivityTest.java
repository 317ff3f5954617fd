/*
 * Robolectric tests of the main tab screen: which tabs it builds when logged out or logged in, how
 * it rebuilds them on LoginEvent and TokenExpireEvent posted to the default EventBus, and what the
 * back key does. setUp starts or reuses the shared backend and clears client state, so each test
 * begins logged out. Each test keeps its controller in a field so tearDown can take the activity
 * down. The helpers read the tab bar's titles in order, resolve expected titles from string ids,
 * find the visible fragment, and press back, returning the dialog that press opened, if any.
 */
package cn.com.daltator.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import bluemoon.com.lib_x5.X5WebView;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.event.TokenExpireEvent;
import cn.com.daltator.om.module.account.AccountFragment;
import cn.com.daltator.om.module.home.HomeWebFragment;
import cn.com.daltator.om.utils.manager.ClientStateManager;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        ClientStateManager.clearData();
    }

    @After
    public void tearDown() {
        // destroyed, so that it and its pages leave the EventBus that later tests post to
        if (controller != null) {
            // Pausing, stopping and destroying in this order runs the activity's whole teardown,
            // not just a finish.
            controller.pause().stop().destroy();
        }
    }

    private List<String> tabTitles() {
        ViewGroup bar = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each tab child holds its title in a txt_tab view; titles come out in bar order, left
            // to right.
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.txt_tab)).getText().toString());
        }
        return titles;
    }

    private List<String> expected(int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            // Resolved through the activity, so expected titles come from the same resources and
            // locale as the shown ones.
            titles.add(activity.getString(id));
        }
        return titles;
    }

    private Fragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first added, not hidden fragment, or null when none is visible; the
            // tests rely on only one being visible at a time.
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private Dialog pressBack() {
        // Reset first, so the result is null unless this press opened a dialog.
        ShadowDialog.reset();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One looper pass lets the key handling post and show its dialog.
        TestSupport.waitUntil(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loggedOutShowsMineAloneAndLogInRebuildsTheTabs() {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
        TestSupport.waitUntil(() -> true);
        // Logged out, the bar holds the account tab alone, and that page is the one visible.
        assertEquals(expected(R.string.tab_account), tabTitles());
        assertTrue(shown() instanceof AccountFragment);

        Dialog exit = pressBack();
        // Back on the only tab asks before leaving instead of finishing the activity.
        assertTrue(exit != null && exit.isShowing());
        assertFalse(activity.isFinishing());

        TestSupport.login("alice", "alice1234");
        // The activity is already built, so logging in alone is not enough: the event makes it
        // rebuild its tabs.
        EventBus.getDefault().post(new LoginEvent());
        TestSupport.waitUntil(() -> tabTitles().size() == 4);
        assertEquals(expected(R.string.tab_home, R.string.tab_live, R.string.tab_college, R.string.tab_account),
                tabTitles());

        // Clearing the data removes the token before the expiry event, so the rebuild falls back
        // to the logged-out bar.
        ClientStateManager.clearData();
        EventBus.getDefault().post(new TokenExpireEvent());
        TestSupport.waitUntil(() -> true);
        assertEquals(expected(R.string.tab_account), tabTitles());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loggedInShowsFourTabsAndBackOnHomeAsksBeforeLeaving() {
        // Logged in before the build, so the first build already has four tabs and opens on home.
        TestSupport.login("alice", "alice1234");
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
        TestSupport.waitUntil(() -> shown() instanceof HomeWebFragment);
        assertEquals(expected(R.string.tab_home, R.string.tab_live, R.string.tab_college, R.string.tab_account),
                tabTitles());
        // The user's details arrive with a later answer, so the test waits for them before
        // checking the code.
        TestSupport.waitUntil(() -> ClientStateManager.getUserInfo() != null);
        assertEquals("U1001", ClientStateManager.getUserInfo().userCode);

        ViewGroup bar = activity.findViewById(R.id.tab_layout);
        // Child 3 is the account tab and child 0 home, in the order the titles were asserted.
        bar.getChildAt(3).performClick();
        TestSupport.waitUntil(() -> shown() instanceof AccountFragment);
        bar.getChildAt(0).performClick();
        TestSupport.waitUntil(() -> shown() instanceof HomeWebFragment);

        // back first goes back in the page, and asks only when the page cannot go back
        android.webkit.WebView web = (android.webkit.WebView) ((X5WebView) shown().getView()
                .findViewById(R.id.web_view)).getView();
        // While the page can go back, back calls goBack once and opens no dialog.
        shadowOf(web).setCanGoBack(true);
        assertNull(pressBack());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        Dialog exit = pressBack();
        assertTrue(exit != null && exit.isShowing());
        assertFalse(activity.isFinishing());
        ((AlertDialog) exit).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertTrue(activity.isFinishing());
    }
}
