package bluemoon.com.lib_x5.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import bluemoon.com.lib_x5.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class X5WaitingDialog extends Dialog {

    private CharSequence message;

    public X5WaitingDialog(Activity activity) {
        super(activity, R.style.Dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress);
    }

    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    /**
     * The message is applied again to every new content layout, so a layout set after show() still
     * shows it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        showMessage();
    }

    private void showMessage() {
        View body = findViewById(R.id.ewj_progress_body);
        if (body instanceof TextView) {
            ((TextView) body).setText(message);
        }
    }
}
