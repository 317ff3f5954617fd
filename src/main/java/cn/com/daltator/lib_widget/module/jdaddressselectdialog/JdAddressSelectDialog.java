/*
 * Hosts the picker view in a no-title DialogFragment. onCreateView inflates the layout and wires
 * the view's listener to this fragment and a dismiss area. onViewCreated then locks the view and
 * calls the subclass's initData, which is expected to call setInitData to load the levels and
 * unlock. Subclasses supply the remaining IJDAddressSelectView callbacks and reach the view
 * through sv.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.daltator.lib_widget.R;

import java.util.List;

public abstract class JdAddressSelectDialog extends DialogFragment implements IJDAddressSelectView {
    protected JDAddressSelectView sv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // setStyle takes effect only when called before the dialog is created, so it belongs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.theme_jd_address_select_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a JDAddressSelectView with id sv and a view with id v_dismiss.
        View main = inflater.inflate(getLayoutId(), null);
        sv = (JDAddressSelectView) main.findViewById(R.id.sv);
        sv.setListener(this);
        main.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return main;
    }

    /**
     * 重写改变布局
     *
     * @return 布局id
     */
    protected int getLayoutId() {
        return R.layout.dialog_jd_address_select;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showWaiting();
        initData();
    }

    protected abstract void initData();

    //设置数据，数据一一对应
    protected final void setInitData(List oriData, List<Integer> selectedPoses) {
        // The view stays locked while it builds the levels, so page changes fired during setup do
        // not animate the indicator; stopWaiting then unlocks it.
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
        // Clears the view's locked state, mask and progress bar before closing.
        stopWaiting();
        super.dismiss();
    }
}
