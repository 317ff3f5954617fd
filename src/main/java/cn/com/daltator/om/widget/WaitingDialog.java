/*
 * A progress dialog that does not close on an outside touch. It keeps its message in a field and
 * writes it into the ewj_progress_body text view whenever the message or the content layout is
 * set, so the text appears whichever of the two is called first.
 */
package cn.com.daltator.om.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.om.R;

/**
 * 加载中对话框：转圈和一行提示文字（dialog_progress），点外面不关闭
 */
public class WaitingDialog extends Dialog {

    private String message;

    public WaitingDialog(Context context) {
        super(context, R.style.progress_bar);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress);
    }

    /**
     * Stores the message as well as showing it, so a later setContentView can show it again.
     */
    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    /**
     * 换布局后重新显示提示文字（调用方在 show() 之后才设布局）
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        showMessage();
    }

    private void showMessage() {
        View body = findViewById(R.id.ewj_progress_body);
        // Does nothing when the layout has no TextView with that id or no message is set; the
        // constructor's own setContentView call therefore writes nothing.
        if (body instanceof TextView && message != null) {
            ((TextView) body).setText(message);
        }
    }
}
