/*
 * Builds a themed alert dialog from the dialog_x5 layout. The Builder collects a title, a message,
 * up to two button labels with listeners and a cancelable flag; create() then fills or hides each
 * view and wires the buttons. Texts given as resource ids are resolved through the builder's
 * context when the setter runs, not when create() runs. show() is create() followed by
 * Dialog.show(), so callers can also take an unshown dialog from create().
 */
package bluemoon.com.lib_x5.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bluemoon.com.lib_x5.R;

/**
 * 通用提示对话框：标题、内容和最多两个按钮，用 Builder 构建
 */
public class X5AlertDialog extends Dialog {

    /**
     * Every instance uses the R.style.Dialog theme; no constructor accepts another theme.
     */
    public X5AlertDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * create() applies this both to back-key cancel and to touches outside the window, so
         * false leaves the buttons as the only way to close.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            this.title = context.getText(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            this.message = context.getText(resId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A button without text is hidden, together with the line between the buttons; with no
         * button at all the whole button row and the line above it are hidden. A click closes the dialog, then calls the
         * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        public X5AlertDialog create() {
            // The content must be set before the findViewById calls below, since they search the
            // inflated layout.
            final X5AlertDialog dialog = new X5AlertDialog(context);
            dialog.setContentView(R.layout.dialog_x5);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            // These four views are cast and used without null checks, so dialog_x5 must contain
            // all of them; the separator and row views looked up later are optional.
            TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.message);
            TextView btnPositive = (TextView) dialog.findViewById(R.id.positiveButton);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.negativeButton);

            // TextUtils.isEmpty treats both null and "" as absent, so an empty title or message
            // collapses its view.
            if (TextUtils.isEmpty(title)) {
                txtTitle.setVisibility(View.GONE);
            } else {
                txtTitle.setText(title);
            }
            if (TextUtils.isEmpty(message)) {
                txtMessage.setVisibility(View.GONE);
            } else {
                txtMessage.setText(message);
            }
            // Buttons are tested for null, not for empty text: a button set from a resource whose
            // text is empty still shows, with a blank label.
            bindButton(dialog, btnPositive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, btnNegative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Example: only a positive button set gives positiveText non-null and negativeText
            // null, so this hides the divider between the buttons but keeps the button row.
            if (positiveText == null || negativeText == null) {
                View lineBtn = dialog.findViewById(R.id.line_btn);
                if (lineBtn != null) {
                    lineBtn.setVisibility(View.GONE);
                }
            }
            if (positiveText == null && negativeText == null) {
                View bottom = dialog.findViewById(R.id.lin_bottom);
                if (bottom != null) {
                    bottom.setVisibility(View.GONE);
                }
                View lineBottom = dialog.findViewById(R.id.line_bottom);
                if (lineBottom != null) {
                    lineBottom.setVisibility(View.GONE);
                }
            }
            return dialog;
        }

        private void bindButton(final X5AlertDialog dialog, TextView button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button that was never set stays GONE and gets no click handler.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the listener, so code in the listener runs after the
                    // dialog has closed, for example to open another dialog without both being on
                    // screen.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }

        public X5AlertDialog show() {
            X5AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
