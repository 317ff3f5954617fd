/*
 * Main tab screen whose tabs depend on login state, and which acts on a pending deep-link URI. The
 * URI comes from the launch intent's "uri" extra or, failing that, from the jump URI stored in
 * ClientStateManager. On each resume, a coursework-detail jump type opens
 * CourseWareDetailActivity. A JumpEvent clears both copies of the URI, while a token-expiry event
 * saves it back into ClientStateManager. When the user is logged in, initView also fetches user
 * details, which onSuccessResponse stores in ClientStateManager.
 */
package cn.com.daltator.om;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;

import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.ResultUserInfo;
import cn.com.daltator.om.common.JumpEnum;
import cn.com.daltator.om.event.JumpEvent;
import cn.com.daltator.om.event.TokenExpireEvent;
import cn.com.daltator.om.module.account.AccountFragment;
import cn.com.daltator.om.module.base.BaseTabActivity;
import cn.com.daltator.om.module.base.TabState;
import cn.com.daltator.om.module.college.CollegeFragment;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.home.HomeWebFragment;
import cn.com.daltator.om.module.live.LiveListFragment;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab主界面
 */
public class MainTabActivity extends BaseTabActivity {

    @Bind(R.id.main)
    View main;

    @Bind(R.id.div)
    View div;

    private String uriString;

    /**
     * Request code for the user-detail call, matched in onSuccessResponse.
     */
    private static final int REQUEST_CODE_USER_INFO = 0x77;

    public static void actStart(Context context) {
        BaseTabActivity.actionStart(context, MainTabActivity.class);
    }

    public static void actStart(Context context, int index) {
        BaseTabActivity.actionStart(context, MainTabActivity.class, index);
    }

    /**
     * Always opens tab 0; the URI travels as a string in the "uri" extra, which
     * onBeforeSetContentLayout reads back.
     */
    public static void actStart(Context context, Uri uri) {
        Intent i = new Intent(context, MainTabActivity.class);
        i.putExtra("index", 0);
        if (uri != null) {
            i.putExtra("uri", uri.toString());
        }
        context.startActivity(i);
    }

    public static Intent getStartIntent(Context context, int index) {
        Intent i = new Intent(context, MainTabActivity.class);
        i.putExtra("index", index);
        return i;
    }

    @Override
    public boolean isTopHead() {
        return true;
    }

    @Override
    protected void onSuccessPermissions(int requestCode) {
        super.onSuccessPermissions(requestCode);
        // File directories are created only when the granted request has code 819.
        if (requestCode == 819) {
            FileUtil.init();// 文件目录创建
        }
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        this.uriString = getIntent().getStringExtra("uri");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the stored jump URI, such as one saved when the token expired.
        if (TextUtils.isEmpty(uriString)) {
            uriString = ClientStateManager.getJumpUri();
        }
        if (!TextUtils.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);
            //查看微课 课件详情
            if (JumpEnum.JUMP_WARECOURSE_DETAIL.getJumpType().equals(uri.getQueryParameter("jumpType"))) {
                CourseWareDetailActivity.actStart(this, uriString);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JumpEvent event) {
        // Clears both the in-memory and the stored URI, so later resumes don't repeat the jump.
        uriString = null;
        ClientStateManager.setJumpUri(null);// 记录下状态
    }

    @Override
    public void onMessageEvent(TokenExpireEvent event) {
        super.onMessageEvent(event);
        // Keeps the pending URI in ClientStateManager so that onResume's fallback can pick it up
        // again.
        if (!TextUtils.isEmpty(uriString)) {
            ClientStateManager.setJumpUri(uriString);// 记录下状态
        }
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        checkPermissions(PermissionsUtil.PERMISSION_STATE, 0);
        // User details are requested only for a logged-in user.
        if (isLogin()) {
            OMApi.getUserDetail(getNewHandler(REQUEST_CODE_USER_INFO, ResultUserInfo.class));
        }
    }

    @Override
    protected ArrayList<TabState> getTabs() {
        ArrayList<TabState> tabs = new ArrayList<>();
        // Logged out, only the account tab exists; logged in, the home, live and college tabs come
        // before it, four tabs in all.
        if (isLogin()) {
            tabs.add(new TabState(HomeWebFragment.class, R.mipmap.tabbar_home_active, R.mipmap.tabbar_home, R.string.tab_home));
            tabs.add(new TabState(LiveListFragment.class, R.mipmap.tabbar_livehall_active, R.mipmap.tabbar_livehall, R.string.tab_live));
            tabs.add(new TabState(CollegeFragment.class, R.mipmap.tabbar_schools_active, R.mipmap.tabbar_schools, R.string.tab_college));
        }
        tabs.add(new TabState(AccountFragment.class, R.mipmap.tabbar_mine_active, R.mipmap.tabbar_mine, R.string.tab_account));
        return tabs;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase resultBase) {
        super.onSuccessResponse(requestCode, jsonString, resultBase);
        switch (requestCode) {
            case REQUEST_CODE_USER_INFO:
                // The cast holds because getNewHandler was given ResultUserInfo for this request
                // code.
                ClientStateManager.setUserInfo(((ResultUserInfo) resultBase.data).userInfo);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-press event (repeat count 0) shows the exit dialog and consumes the key;
        // repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtil.getExitDialog(this).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showTabHost() {
        super.showTabHost();
        // The divider follows the tab host: visible when it is shown, INVISIBLE (still taking up
        // its space) when it is hidden.
        div.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabHost() {
        super.hideTabHost();
        div.setVisibility(View.INVISIBLE);
    }
}
