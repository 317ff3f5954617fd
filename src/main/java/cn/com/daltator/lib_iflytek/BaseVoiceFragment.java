/*
 * Builds a padded frame holding one rounded hold-to-talk label and uses it to drive the platform
 * SpeechRecognizer. A touch down checks the microphone permission and whether recognition is
 * available, lazily creates one recognizer with this fragment as its listener, and starts it.
 * Releasing or cancelling the touch stops it. The recognizer then calls onResults, which passes
 * the first result to onSuccess, or onError, which resets the label and may show a toast.
 * onDestroyView destroys the recognizer, so a recreated view builds a new one on the next press.
 */
package cn.com.daltator.lib_iflytek;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 语音输入面板：一个“按住说话”的按钮，按下开始识别、松开结束，
 * 识别出的文字（最可信的一条）交给子类的 {@link #onSuccess(String)}。
 * 用系统的 android.speech.SpeechRecognizer；没有录音权限时按下先申请权限。
 */
public abstract class BaseVoiceFragment extends Fragment implements RecognitionListener {

    private static final int REQUEST_RECORD_AUDIO = 0x555;

    private static final String TEXT_IDLE = "按住说话";
    private static final String TEXT_LISTENING = "松开结束";

    /**
     * Null until the first press that passes the checks, then reused for every later press until
     * onDestroyView.
     */
    private SpeechRecognizer recognizer;
    private TextView btnSpeak;

    /** 识别出的文字，在主线程调用 */
    protected abstract void onSuccess(String text);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        btnSpeak = new TextView(getContext());
        btnSpeak.setText(TEXT_IDLE);
        btnSpeak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnSpeak.setTextColor(Color.DKGRAY);
        btnSpeak.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(1, Color.LTGRAY);
        // A 22dp radius on a 44dp tall button gives fully round ends.
        bg.setCornerRadius(dp(22));
        btnSpeak.setBackground(bg);
        btnSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming DOWN is what makes the view receive the matching UP or CANCEL, which
                // stops listening.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startListening();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopListening();
                        return true;
                }
                return false;
            }
        });
        root.addView(btnSpeak, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        return root;
    }

    private void startListening() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // This press only asks for permission and returns; listening starts on a later press
            // once the permission is granted.
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
            Toast.makeText(getContext(), "语音识别不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Only one result is requested, which matches onResults reading only index 0.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
        btnSpeak.setText(TEXT_LISTENING);
    }

    private void stopListening() {
        // The recognizer is still null if no press got past the checks, and then only the label is
        // reset.
        if (recognizer != null) {
            recognizer.stopListening();
        }
        btnSpeak.setText(TEXT_IDLE);
    }

    @Override
    public void onResults(Bundle results) {
        btnSpeak.setText(TEXT_IDLE);
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A null bundle, a missing list or an empty list yields an empty string, so subclasses may
        // receive empty text.
        onSuccess(texts == null || texts.isEmpty() ? "" : texts.get(0));
    }

    @Override
    public void onError(int error) {
        btnSpeak.setText(TEXT_IDLE);
        // No match and speech timeout mean nothing usable was heard, so they end quietly; other
        // error codes are shown by number.
        if (error != SpeechRecognizer.ERROR_NO_MATCH && error != SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            Toast.makeText(getContext(), "语音识别出错(" + error + ")", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The remaining listener callbacks are required by the interface and do nothing here.
     */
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
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onDestroyView() {
        if (recognizer != null) {
            recognizer.destroy();
            // Nulling it makes the next startListening create a fresh recognizer instead of using
            // a destroyed one.
            recognizer = null;
        }
        super.onDestroyView();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
