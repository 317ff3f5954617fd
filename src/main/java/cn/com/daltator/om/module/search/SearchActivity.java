/*
 * Runs the search screen: a search bar above four fragments (history, autocomplete suggestions,
 * voice input, results) whose visibility it switches with fragment transactions. Search-bar
 * callbacks drive the state. Focus or typing with non-empty text shows suggestions and, after a
 * 300 ms debounce, posts a LikeEvent; empty text shows history. Submitting, or setting text while
 * the bar is unfocused, shows results, posts a SearchEvent and records the term in history. The
 * child fragments call setSearchText, so a tapped history row, suggestion, hot keyword or voice
 * result becomes a search. Back and cancel either close the screen or return to the results.
 */
package cn.com.daltator.om.module.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;

import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.module.search.event.DefaultTextEvent;
import cn.com.daltator.om.module.search.event.LikeEvent;
import cn.com.daltator.om.module.search.event.SearchEvent;
import cn.com.daltator.om.utils.SoftHideKeyBoardUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.actionbar.SearchBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseFragmentActivity implements SearchBar.SearchBarListener {
    @Bind(R.id.search_bar)
    SearchBar searchBar;
    /**
     * Debounce delay in milliseconds between the last text change or focus gain and posting a
     * LikeEvent.
     */
    private static final int DELAY_TIME = 300;
    private Handler handler = new Handler();
    /**
     * Set by the first showResultView and never cleared; back() uses it to tell whether there is a
     * result view to return to.
     */
    private boolean isShowResult;
    private SearchHistoryFragment historyFragment;
    private SearchLikeFragment likeFragment;
    private SearchSpeakFragment speakFragment;
    private SearchResultFragment resultFragment;
    /**
     * Latest search-bar text; delayRun reads this field when it fires, not the value it had when
     * it was scheduled.
     */
    private String text;
    /**
     * Opens the search screen from any activity, sliding it in from the bottom while the caller
     * fades out; back() uses the matching bottom_out exit.
     */
    public static void actStart(Activity aty) {
        Intent intent = new Intent(aty, SearchActivity.class);
        aty.startActivity(intent);
        aty.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected String[] getPermissions() {
        return PermissionsUtil.PERMISSION_FILE;
    }

    @Override
    public void initView(View contentView) {
        searchBar.fixTop();
        searchBar.setListener(this);
        // All four fragments are created before initFragment attaches them, so the other methods
        // can rely on these fields being set.
        historyFragment = (SearchHistoryFragment) Fragment.instantiate(this, SearchHistoryFragment.class.getName());
        likeFragment = (SearchLikeFragment) Fragment.instantiate(this, SearchLikeFragment.class.getName());
        speakFragment = (SearchSpeakFragment) Fragment.instantiate(this, SearchSpeakFragment.class.getName());
        resultFragment = (SearchResultFragment) Fragment.instantiate(this, SearchResultFragment.class.getName());
        initFragment();
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_history, historyFragment, SearchHistoryFragment.class.getSimpleName());
        transaction.replace(R.id.layout_like, likeFragment, SearchLikeFragment.class.getSimpleName());
        transaction.replace(R.id.layout_speak, speakFragment, "SpeakFragment");
        transaction.replace(R.id.layout_result, resultFragment, SearchResultFragment.class.getSimpleName());
        // Only the suggestion fragment starts hidden; the history, voice and result fragments are
        // all shown at first.
        transaction.hide(likeFragment);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, at the cost of the change not being kept on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        searchBar.getEtSearch().requestFocus();
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }

    /**
     * The result fragment's visibility is not touched here, so after a search it stays shown
     * alongside history and voice.
     */
    public void showHistoryView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(historyFragment);
        transaction.show(speakFragment);
        transaction.hide(likeFragment);
        transaction.commitAllowingStateLoss();
    }

    public void showLikeView() {
        // The guard keeps repeated keystrokes from committing a new transaction while suggestions
        // are already visible.
        if (likeFragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(likeFragment);
            transaction.show(speakFragment);
            transaction.hide(historyFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void showResultView() {
        // Marks that results have been shown at least once; back() depends on this flag.
        isShowResult = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(resultFragment);
        transaction.hide(historyFragment);
        transaction.hide(likeFragment);
        transaction.hide(speakFragment);
        transaction.commitAllowingStateLoss();
    }

    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // SearchLikeFragment subscribes to LikeEvent and fetches suggestions for this text.
            EventBus.getDefault().post(new LikeEvent(text));
        }
    };

    /**
     * Debounce: each call cancels the pending post and schedules a new one. Typing 'a', 'ab',
     * 'abc' less than 300 ms apart therefore sends a single LikeEvent carrying 'abc'.
     */
    public void getLikeData() {
        showLikeView();
        if (delayRun != null) {
            handler.removeCallbacks(delayRun);
        }
        handler.postDelayed(delayRun, DELAY_TIME);
    }

    /**
     * The steps run in order: show results, post the term as a SearchEvent to its subscribers,
     * then save it so the history list is current when the user comes back.
     */
    public void getResultData(String text) {
        showResultView();
        EventBus.getDefault().post(new SearchEvent(text));
        historyFragment.insertHistory(text);
    }

    public void setSearchText(String text) {
        // Focus is cleared before the text is set, so when afterTextChanged runs for it, the
        // unfocused branch searches at once instead of showing suggestions. The keyboard is also
        // hidden.
        clearFocus();
        searchBar.getEtSearch().setText(text);
    }
    private void clearFocus() {
        searchBar.getEtSearch().clearFocus();
        ViewUtil.hideIM(searchBar);
    }

    /**
     * Example: nothing searched yet, so isShowResult is false and back closes the screen. After a
     * search, focusing the empty bar shows history, so back hides the keyboard and returns to the
     * results. A second back finds history and suggestions hidden and closes.
     */
    private void back() {
        //历史记录和联想都已隐藏(正在显示结果)或者没有展示过结果,就退出
        if ((historyFragment.isHidden() && likeFragment.isHidden()) || !isShowResult) {
            finish();
            // The zero enter animation and bottom_out exit mirror the slide-in from actStart.
            overridePendingTransition(0, R.anim.bottom_out);
        } else {
            clearFocus();
            showResultView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDeal;
        // Back is always consumed here, so the system never finishes the activity by itself;
        // back() decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isDeal = true;
            back();
        } else {
            isDeal = super.onKeyDown(keyCode, event);
        }
        return isDeal;
    }
    @Override
    public void onCancel(View view) {
        back();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters here; losing focus leaves the fragments as they are.
        if (hasFocus) {
            text = searchBar.getSearchText();
            if (text.length() > 0) {
                getLikeData();
            } else {
                showHistoryView();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so text made only of spaces counts as empty and shows history.
        text = s.toString().trim();
        // Focus tells user typing apart from text set by setSearchText, which clears focus first.
        if (searchBar.getEtSearch().isFocused()) {
            if (text.length() > 0) {
                getLikeData();
            } else {
                showHistoryView();
            }
        } else {
            //没有焦点时(文字是代码设置的)直接搜索
            if (text.length() > 0) {
                // Empty text set while unfocused runs no search and changes no view.
                getResultData(text);
            }
        }
    }
    @Override
    public void onSearch(View v, String s) {
        // An empty submit only shows a toast and leaves the view state unchanged.
        if (TextUtils.isEmpty(s)) {
            toast(R.string.search_can_not_empty);
        } else {
            clearFocus();
            getResultData(s);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DefaultTextEvent event) {
        // SearchHistoryFragment posts this event with the first hot keyword.
        searchBar.setDefaultText(event.text);
    }
}
