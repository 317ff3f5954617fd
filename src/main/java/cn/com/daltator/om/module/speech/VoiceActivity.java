/*
 * Listens for one utterance with the platform SpeechRecognizer as soon as the screen opens. The
 * recognizer calls back into this activity: partial results update the on-screen text, and the
 * final result either sets RESULT_OK with the first candidate or leaves the default
 * RESULT_CANCELED before finishing. An error, a tap anywhere, the back key or an unavailable
 * recognition service all end the screen as cancelled. onDestroy releases the recognizer created
 * in onCreate.
 */
package cn.com.daltator.om.module.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 语音识别界面：打开即开始听（系统 SpeechRecognizer），识别出的文字以 extra "result" 和 RESULT_OK 返回；
 * 没有识别服务、识别失败、返回键或点击界面时以 RESULT_CANCELED 结束。
 * 调用方已检查录音权限。
 */
public class VoiceActivity extends Activity implements RecognitionListener {

    public static final String EXTRA_RESULT = "result";

    /**
     * Stays null when no recognition service exists, which is why onDestroy checks it.
     */
    private SpeechRecognizer recognizer;
    /**
     * Created in createContentView and filled in by onPartialResults.
     */
    private TextView txtContent;

    public static void actStart(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), VoiceActivity.class), requestCode);
    }

    public static void actStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VoiceActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        // Cancelled is set before anything else, so every finish path except a successful
        // onResults reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        // Without a recognition service the screen closes at once and no recognizer is created.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            finish();
            return;
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Makes the recognizer call onPartialResults while the user speaks, which drives the live
        // text.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        recognizer.startListening(intent);
    }

    /**
     * 居中的等待圈和识别中的文字；点击任意处取消
     */
    private View createContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The 0x99 alpha draws a semi-transparent black layer over whatever lies behind.
        layout.setBackgroundColor(0x99000000);
        layout.addView(new ProgressBar(this));
        txtContent = new TextView(this);
        txtContent.setTextColor(0xFFFFFFFF);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtContent.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        txtContent.setPadding(padding, padding, padding, padding);
        layout.addView(txtContent);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return layout;
    }

    private static String getFirst(Bundle results) {
        if (results == null) {
            return null;
        }
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Returns the first entry, which the recognizer ranks as its best match; a missing or
        // empty list gives null.
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }

    @Override
    public void onResults(Bundle results) {
        String text = getFirst(results);
        // An empty or null text leaves the result cancelled, although finish still runs.
        if (!TextUtils.isEmpty(text)) {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, text);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String text = getFirst(partialResults);
        // Only null is skipped; an empty partial result clears the shown text.
        if (text != null) {
            txtContent.setText(text);
        }
    }

    @Override
    public void onError(int error) {
        // Every recognizer error code ends the screen the same way, as cancelled.
        finish();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer's connection to the recognition service; clearing the field
        // guards against a second call.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        super.onDestroy();
    }
}
