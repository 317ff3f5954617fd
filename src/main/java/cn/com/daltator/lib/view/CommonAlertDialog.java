/*
 * Builds an alert dialog entirely in code. The Builder records texts, listeners, an optional
 * custom view and two flags. create() assembles a vertical LinearLayout with a rounded white
 * background holding an optional title, either the custom view or a message, and an optional
 * button row. The window behind it is made transparent so the rounded corners show, and its width
 * is set to 85% of the screen width.
 */
package cn.com.daltator.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：标题、内容（或自定义 View）与至多两个按钮（左"否定"、右"肯定"）。
 * 由 {@link Builder} 构建；点按钮先回调监听器再关闭对话框。
 * lib 包没有自己的资源，布局在代码里搭建。
 */
public class CommonAlertDialog extends Dialog {

    public CommonAlertDialog(Context context) {
        super(context);
        // A window feature must be requested before any content is set, so it happens here, ahead
        // of the setContentView in create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean removePadding;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** true 时自定义 View 铺满对话框，不留内边距 */
        public Builder setRemovePadding(boolean removePadding) {
            this.removePadding = removePadding;
            return this;
        }

        /** 自定义内容，取代 message */
        public Builder setView(View view) {
            this.contentView = view;
            return this;
        }

        public CommonAlertDialog create() {
            final CommonAlertDialog dialog = new CommonAlertDialog(context);
            // Density-dependent padding, e.g. 48 px at density 3, shared by the title, the custom
            // view's margins and the message padding.
            int pad = dp(16);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(6));
            root.setBackground(bg);

            // A null or empty title adds no view, so the content becomes the first child.
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = new TextView(context);
                tvTitle.setText(title);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tvTitle.setTextColor(Color.BLACK);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setPadding(pad, pad, pad, 0);
                root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (contentView != null) {
                // A View can have only one parent and addView throws if it already has one, so a
                // view reused from an earlier dialog is detached first.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!removePadding) {
                    lp.setMargins(pad, pad, pad, pad);
                }
                root.addView(contentView, lp);
            } else {
                // The message view is added even when message is null, so a dialog without a
                // message still reserves 60 dp of blank space.
                TextView tvMsg = new TextView(context);
                tvMsg.setText(message);
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvMsg.setTextColor(Color.DKGRAY);
                tvMsg.setGravity(Gravity.CENTER);
                tvMsg.setMinHeight(dp(60));
                if (!removePadding) {
                    tvMsg.setPadding(pad, pad, pad, pad);
                }
                root.addView(tvMsg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The row exists only if at least one label is non-null; an empty string still counts
            // as a button.
            if (positiveText != null || negativeText != null) {
                View line = new View(context);
                line.setBackgroundColor(Color.LTGRAY);
                // A 1 px horizontal rule between content and buttons, whatever the density.
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (negativeText != null) {
                    buttons.addView(button(dialog, negativeText, Color.GRAY, negativeListener,
                            DialogInterface.BUTTON_NEGATIVE));
                }
                if (positiveText != null) {
                    // The 1 px vertical divider appears only when both buttons exist, so a single
                    // button fills the row alone.
                    if (negativeText != null) {
                        View divider = new View(context);
                        divider.setBackgroundColor(Color.LTGRAY);
                        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    buttons.addView(button(dialog, positiveText, Color.parseColor("#1E90FF"), positiveListener,
                            DialogInterface.BUTTON_POSITIVE));
                }
                // The row is 48 dp high; the weight-1, zero-width params of each button split it
                // evenly, e.g. two buttons in a 918 px dialog get about 458 px each beside the 1
                // px divider.
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            }

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // Without a transparent window background, the default window frame would show
                // around the root's rounded corners.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // Example: a 1080 px wide screen gives (int)(1080*0.85) = 918 px; the height stays
                // as the window attributes already had it.
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
                window.setAttributes(params);
            }
            return dialog;
        }

        private TextView button(final CommonAlertDialog dialog, String text, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView btn = new TextView(context);
            btn.setText(text);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn.setTextColor(color);
            btn.setGravity(Gravity.CENTER);
            // Each button carries its own LinearLayout params, which addView without params keeps.
            btn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before dismiss(), so it sees the dialog still showing,
                        // with which set to BUTTON_NEGATIVE or BUTTON_POSITIVE.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return btn;
        }

        private int dp(float value) {
            // Converts dp to pixels with the context's density and truncates, e.g. dp(6) at
            // density 1.5 is 9.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
