/*
 * Lets a tab fragment report an unread count to its tab activity, keyed by the fragment's own
 * class.
 */
package cn.com.daltator.om.module.base;

/**
 * 主界面底部Tab中的Fragment
 */
public abstract class BaseTabFragment extends BaseFragment {

    /**
     * 把未读数交给所在的Tab界面（大于0时Tab上显示红点）
     */
    protected void setLastAmount(int amount) {
        // Does nothing outside a BaseTabActivity or when detached.
        if (getActivity() instanceof BaseTabActivity) {
            ((BaseTabActivity) getActivity()).setTabAmount(this, amount);
        }
    }
}
