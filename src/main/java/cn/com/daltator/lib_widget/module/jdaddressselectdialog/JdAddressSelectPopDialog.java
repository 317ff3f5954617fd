/*
 * Shows the picker in a full-screen PopupWindow anchored at the bottom. The constructor inflates
 * the layout and wires the view's listener and a dismiss area. Each show call locks the view and
 * runs the subclass's initData, which is expected to call setInitData to load the levels and
 * unlock. The same content view is kept across shows, and dismiss clears its locked state.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.com.daltator.lib_widget.R;

import java.util.List;

/**
 * 从底部弹出的地址选择PopupWindow
 */
public abstract class JdAddressSelectPopDialog extends PopupWindow implements IJDAddressSelectView {
    protected JDAddressSelectView sv;
    private Context mContext;
    private View view;

    public JdAddressSelectPopDialog(Context context) {
        this.mContext = context;
        // init calls the overridable getLayoutId from this constructor, before a subclass's fields
        // are initialised, so an override must not rely on them.
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(getLayoutId(), null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setContentView(view);
        // With a null background, touches on the full-screen content are handled by its own views,
        // and v_dismiss is what closes the window.
        setBackgroundDrawable(null);

        sv = (JDAddressSelectView) view.findViewById(R.id.sv);
        sv.setListener(this);
        view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setAnimationStyle(R.style.DialogAnimation);
    }

    /**
     * 重写改变布局
     *
     * @return 布局id
     */
    protected int getLayoutId() {
        return R.layout.dialog_jd_address_select;
    }

    public void show(View popStart) {
        // The window is shown before data loads; the locked view shows its progress bar until
        // setInitData unlocks it.
        showAtLocation(popStart, Gravity.BOTTOM, 0, 0);
        showWaiting();
        initData();
    }

    protected abstract void initData();

    //设置数据，数据一一对应
    protected final void setInitData(List oriData, List<Integer> selectedPoses) {
        // Unlocks only after the levels are built, so page changes fired during setup do not move
        // the indicator.
        sv.setInitData(oriData, selectedPoses);
        stopWaiting();
    }

    @Override
    public void onCancelClick() {
        dismiss();
    }

    private void showWaiting() {
        if (sv != null) {
            sv.showWaiting();
        }
    }

    private void stopWaiting() {
        if (sv != null) {
            sv.stopWaiting();
        }
    }

    @Override
    public void dismiss() {
        stopWaiting();
        super.dismiss();
    }
}
