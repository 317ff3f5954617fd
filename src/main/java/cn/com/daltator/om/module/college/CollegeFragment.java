/*
 * Tab page whose web view loads the module-list URL for "college" and takes its title from the
 * tab_college string. It listens on EventBus, on the main thread, for a BackEvent carrying its own
 * index and then handles the back press itself.
 */
package cn.com.daltator.om.module.college;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.event.BackEvent;
import cn.com.daltator.om.module.base.BaseTabWebViewFragment;
import cn.com.daltator.om.utils.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollegeFragment extends BaseTabWebViewFragment {

    @Override
    public String getHomeUrl() {
        return OMApi.getModuleListUrl("college");
    }

    @Override
    public String getHomeTitle() {
        return aty.getString(R.string.tab_college);
    }

    @Override
    public boolean isReceivedTitle() {
        return super.isReceivedTitle();
    }

    //======================================事件回调=================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackEvent event) {
        //判断是否属于Fragment回调
        if (event.index == 2) {
            // When onBackPressed returns false, nothing was consumed, so the exit dialog is shown
            // instead.
            if (!onBackPressed()) {
                DialogUtil.getExitDialog(aty).show();
            }
        }
    }
}
