/*
 * Turns chat text into a SpannableString without any emoticon substitution; the result depends on
 * the text alone, and null text becomes an empty string.
 */
package cn.com.daltator.om.module.live.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 表情文本工具。没有表情资源，文本按原样显示。
 */
public class MoonUtil {

    public static SpannableString replaceEmoticons(Context context, String text, int scale) {
        return new SpannableString(text == null ? "" : text);
    }

    public static void viewSetText(TextView textView, SpannableString text) {
        textView.setText(text);
    }
}
