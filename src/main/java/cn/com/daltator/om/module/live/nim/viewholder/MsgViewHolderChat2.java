/*
 * Shows a chat room message like its parent, with a different layout, two spaces between name and
 * content, and a different pair of colours. The name lookup is unchanged: sender extension, then
 * local extension, then the current user's own name.
 */
package cn.com.daltator.om.module.live.nim.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.utils.MoonUtil;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;

public class MsgViewHolderChat2 extends MsgViewHolderChat {

    @Override
    protected int getResId() {
        return R.layout.message_item_text2;
    }

    /**
     * Mirrors the parent's refresh step by step; a change to the name-resolution order there has
     * to be copied here, because none of it is shared.
     */
    @Override
    public void refresh(Object item) {
        message = (ChatRoomMessage) item;
        String name = "", msgCont = "";
        ChatRoomMessageExtension ext = message.getChatRoomMessageExtension();
        // Default colour, also used for the user type; any other type gets txt_0362E5.
        int fontResId = R.color.text_grep;
        if (null != ext && null != ext.getSenderExtension() && ext.getSenderExtension().containsKey("userType")) {
            name = getName(ext.getSenderExtension());
            String userType = (String) ext.getSenderExtension().get("userType");
            if ("user".equals(userType)) {
                fontResId = R.color.text_grep;
            } else {
                fontResId = R.color.txt_0362E5;
            }
        } else if (null != message.getLocalExtension() && message.getLocalExtension().containsKey("userType")) {
            name = getName(message.getLocalExtension());
            String userType = (String) message.getLocalExtension().get("userType");
            if ("user".equals(userType)) {
                fontResId = R.color.text_grep;
            } else {
                fontResId = R.color.txt_0362E5;
            }
        } else {
            name = getDefualtName();
        }
        // Two spaces instead of one; the span below still covers only the name, so name.length()
        // sets its end.
        msgCont = name + "  " + message.getContent();
        SpannableString mSpannableString = MoonUtil.replaceEmoticons(AppIMCache.getContext(), msgCont, 0);
        mSpannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(fontResId)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MoonUtil.viewSetText(bodyText, mSpannableString);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
