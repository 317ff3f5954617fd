/*
 * Opens a single-line chat input bar at the bottom of an otherwise empty window, launched only
 * through the static startActivityForResult, which stores the caller's proxy and passes the draft.
 * While it is open, a layout listener reports the bar's top position to the proxy; send passes
 * non-empty text to the proxy, clears the field and finishes. Every finish, including a tap
 * outside the bar, returns the current text as the result.
 */
package cn.com.daltator.om.module.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横屏全屏时的聊天输入界面（透明主题，视频在其后继续播放）。
 * Reports the height of the area above the input bar through getInputState, sends text
 * through onSendMessage, and returns the draft in "EXTRA_TEXT" (RESULT_OK, request code 20).
 */
public class InputActivity extends Activity {

    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final int REQUEST_CODE = 20;

    /**
     * 代理无法放进 Intent，保存在静态字段中
     */
    private static InputActivityProxy inputActivityProxy;

    private EditText editText;
    private LinearLayout inputBar;
    /**
     * Last reported y; -1 means nothing has been reported yet, so the first positive value is
     * always passed on.
     */
    private int lastHeight = -1;

    public interface InputActivityProxy {
        void onSendMessage(String text);

        void getInputState(int height);
    }

    public static void startActivityForResult(Activity act, String text, InputActivityProxy proxy) {
        inputActivityProxy = proxy;
        Intent intent = new Intent(act, InputActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        act.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which moves the bar up and
        // fires the layout listener below; STATE_VISIBLE asks for the keyboard at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final FrameLayout root = new FrameLayout(this);
        // 点击输入框以外的区域关闭
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputBar = new LinearLayout(this);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        inputBar.setPadding(padding, padding, padding, padding);

        editText = new EditText(this);
        editText.setSingleLine();
        // Messages are capped at 30 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setText(getIntent().getStringExtra(EXTRA_TEXT));
        // Puts the cursor after the restored draft.
        editText.setSelection(editText.getText().length());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        Button sendButton = new Button(this);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(sendButton);

        root.addView(inputBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // 输入栏上方的高度（键盘弹出后变化）交给调用方调整聊天列表
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                inputBar.getLocationInWindow(location);
                // The bar's top in window coordinates, e.g. 400 once the keyboard is up in a 720
                // px window; only new positive values are reported, so repeated layouts with no
                // movement stay silent.
                int height = location[1];
                if (height != lastHeight && height > 0) {
                    lastHeight = height;
                    if (inputActivityProxy != null) {
                        inputActivityProxy.getInputState(height);
                    }
                }
            }
        });
        editText.requestFocus();
    }

    private void send() {
        String text = editText.getText().toString();
        // Empty text neither sends nor closes the screen.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (inputActivityProxy != null) {
            inputActivityProxy.onSendMessage(text);
        }
        // Cleared before finish so the draft returned after a send is empty.
        editText.setText("");
        finish();
    }

    @Override
    public void finish() {
        // 返回草稿
        Intent data = new Intent();
        // The null check covers a finish that runs before onCreate has created the input.
        data.putExtra(EXTRA_TEXT, editText == null ? null : editText.getText().toString());
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish drops the static proxy; a destroy for a configuration change keeps it
        // for the recreated activity.
        if (isFinishing()) {
            inputActivityProxy = null;
        }
    }
}
