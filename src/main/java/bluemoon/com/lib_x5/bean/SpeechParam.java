package bluemoon.com.lib_x5.bean;

/**
 * H5 调用 speechRecognition 的返回：result 为识别出的文字，空串表示没有识别到
 */
public class SpeechParam extends BaseParam {
    /** 识别出的文字 */
    public String result;

    public SpeechParam(String result) {
        super(result != null && result.length() > 0);
        this.result = result;
    }
}
