package bluemoon.com.lib_x5.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bluemoon.com.lib_x5.R;
import bluemoon.com.lib_x5.utils.X5LogUtil;
import bluemoon.com.lib_x5.utils.X5PermissionsUtil;
import bluemoon.com.lib_x5.widget.X5WaitingDialog;

/**
 * 封装了一些动态权限检查和加载对话框
 */
public abstract class BaseX5Fragment extends Fragment {
  /**
   * 主view
   */
  protected View mainView;

  /**
   * fragment 的 activity 引用
   */
  protected FragmentActivity aty;

  /**
   * aty is set before onBeforeSetContentLayout, so subclasses can use it there.
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    aty = getActivity();

    onBeforeSetContentLayout();
    View v = inflater.inflate(getLayoutId(), container, false);
    mainView = v;
    return v;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The automatic request of getPermissions uses this code. initView and initData run
    // straight after, without waiting for the result.
    checkPermissions(getPermissions(), X5PermissionsUtil.PERMISSION_REQUEST_CODE_TODO);
    initView(view);
    initData();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any code with all results granted counts as success. A denial of the automatic request shows
    // the dialog, and its click then calls onFailPermissions. Other codes fail at once.
    if (X5PermissionsUtil.hasAllPermissionsGranted(grantResults)) {
      onSuccessPermissions(requestCode);
    } else if (requestCode == X5PermissionsUtil.PERMISSION_REQUEST_CODE_TODO) {
      showMissingPermissionDialog(requestCode);
    } else {
      onFailPermissions(requestCode);
    }
  }

  /**
   * 在加载布局之前调用
   */
  protected void onBeforeSetContentLayout() { }

  /**
   * 返回需要申请的权限, view创建后自动申请
   */
  protected String[] getPermissions() { return null;}

  protected void onSuccessPermissions(int requestCode) {
    X5LogUtil.d(requestCode + " ==> get permission success");
  }

  protected void onFailPermissions(int requestCode) {
    // Only the automatic request closes the host activity on failure.
    if (requestCode == X5PermissionsUtil.PERMISSION_REQUEST_CODE_TODO) aty.finish();
    X5LogUtil.d(requestCode + " ==> get permission fail");
  }

  /**
   * 缺少权限时候弹出的dialog 处理
   *
   * @param requestCode 原来的申请码
   */
  protected void showMissingPermissionDialog(final int requestCode) {
    X5PermissionsUtil.showMissingPermissionDialog(getActivity(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        onFailPermissions(requestCode);
      }
    });
  }

  /**
   * 默认tag, 即类名
   */
  protected final String getDefaultTag() { return getClass().getSimpleName(); }

  private X5WaitingDialog waitDialog;

  /**
   * 显示一个正在加载的对话框
   *
   * @param isCancelable 是否可被取消
   */
  protected final void showWaitDialog(boolean isCancelable) {
    // Built with aty, so this needs onCreateView to have run. The dialog is reused, and
    // setContentView after show replaces its layout.
    if (waitDialog == null) waitDialog = new X5WaitingDialog(aty);
    waitDialog.setMessage(getString(R.string.data_loading));
    waitDialog.setCancelable(isCancelable);
    waitDialog.show();

    //可以设置自己的显示布局
    waitDialog.setContentView(R.layout.dialog_progress);
  }

  protected final void showWaitDialog() { showWaitDialog(false); }

  /**
   * 关闭对话框, 只需关闭一次
   */
  public final void hideWaitDialog() { if (waitDialog != null) {
      try {
        waitDialog.dismiss();
        // Cleared only after a dismiss that succeeds. If dismiss throws, the reference is kept and
        // a later call tries again.
        waitDialog = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    } }

  //****************************************  抽象类  ****************************************

  /**
   * 返回布局文件Id
   */
  abstract protected int getLayoutId();

  /**
   * 初始化view, 在onViewCreated中调用
   */
  abstract protected void initView(View mainView);

  /**
   * 完成所有初始化任务
   */
  abstract protected void initData();

  //****************************************  6.0动态权限检查  ****************************************

  /**
   * 获取权限<br/>
   * call {@link #onSuccessPermissions(int)} or {@link #onFailPermissions(int)}
   *
   * @param permission android.Manifest.permission.xxxxxxxx
   * @return true - 已有相关权限
   */
  protected final boolean checkPermissions(String[] permission, int requestCode) {
    // Requested by this fragment, so the result comes back through its onRequestPermissionsResult.
    return X5PermissionsUtil.checkPermissions(this, permission, requestCode);
  }
}
