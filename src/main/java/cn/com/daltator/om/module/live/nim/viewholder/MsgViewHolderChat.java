/*
 * Shows one chat room message in one TextView: the sender's name comes first in a colour set by
 * user type, then the content with emoticons replaced. refresh takes the name from the server
 * sender extension, then the local extension, and else falls back to the current user's own name
 * through getDefualtName. getName builds a role prefix plus userName, but only for text messages.
 * The message field is set at the start of refresh, and getName reads it, so getName depends on
 * refresh running first.
 */
package cn.com.daltator.om.module.live.nim.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.utils.MoonUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

/**
 * IM 聊天内容消息
 */
public class MsgViewHolderChat extends TViewHolder {

    protected TextView bodyText;


    protected ChatRoomMessage message;

    @Override
    protected int getResId() {
        return R.layout.message_item_text;
    }

    @Override
    protected void inflate() {
        bodyText = (TextView) findView(R.id.nim_message_item_text_body);
    }

    @Override
    public void refresh(Object item) {
        // Items must be ChatRoomMessage; anything else throws ClassCastException.
        message = (ChatRoomMessage) item;
        String name = "", msgCont = "";
        ChatRoomMessageExtension ext = message.getChatRoomMessageExtension();
        // Default colour, kept when neither extension has a userType.
        int fontResId = R.color.color_blue_8DDAEE;
        // The sender extension wins whenever it holds userType; the local extension is read only
        // when it does not.
        if (null != ext && null != ext.getSenderExtension() && ext.getSenderExtension().containsKey("userType")) {
            name = getName(ext.getSenderExtension());
            String userType = (String) ext.getSenderExtension().get("userType");
            // Only the exact value user gets this colour; any other value, null included, gets the
            // yellow colour.
            if ("user".equals(userType)) {
                fontResId = R.color.color_blue_8DDAEE;
            } else {
                fontResId = R.color.color_yellow_FAEC55;
            }
        } else if (null != message.getLocalExtension() && message.getLocalExtension().containsKey("userType")) {
            name = getName(message.getLocalExtension());
            String userType = (String) message.getLocalExtension().get("userType");
            if ("user".equals(userType)) {
                fontResId = R.color.color_blue_8DDAEE;
            } else {
                fontResId = R.color.color_yellow_FAEC55;
            }
        } else {
            // No extension has a userType, so the text is treated as the current user's own and
            // the colour stays at its default.
            name = getDefualtName();
        }
        // Example: role prefix L plus userName Wang gives name LWang; with content hi, msgCont is
        // LWang hi, and the span below colours characters 0 to 5.
        msgCont = name + " " + message.getContent();
        SpannableString mSpannableString = MoonUtil.replaceEmoticons(AppIMCache.getContext(), msgCont, 0);
        // For a non-text message, getName returns an empty string, so the span runs from 0 to 0
        // and nothing is coloured.
        mSpannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(fontResId)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MoonUtil.viewSetText(bodyText, mSpannableString);
        // Makes clickable spans inside the text respond to taps.
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String getName(Map<String, Object> ext) {
        String name = "";
        // Any other message type gets an empty name, with no role prefix or userName.
        if (message.getMsgType() == MsgTypeEnum.text) {
            StringBuffer nameStrBuff = new StringBuffer();
            String userType = (String) ext.get("userType");
            // Only lecturer and assistant get a prefix; user or any other value gets none, so the
            // name is the userName alone.
            if ("lecturer".equals(userType)) {
                nameStrBuff.append(context.getString(R.string.im_lecturer));
            } else if ("assistant".equals(userType)) {
                nameStrBuff.append(context.getString(R.string.im_assistant));
            }
            if (ext.containsKey("userName")) {
                nameStrBuff.append((String) ext.get("userName"));
            }
            name = nameStrBuff.toString();
        }
        return name;
    }

    /**
     * Priority: the client profile's nickName, then its userName, then the IM cache user's name,
     * and the account only when the cache has no user info; it can return null if the value it
     * settles on is null.
     */
    public String getDefualtName() {
        String name = "";
        if (AppIMCache.getUserInfo() == null) {
            name = AppIMCache.getAccount();
        } else {
            name = AppIMCache.getUserInfo().getName();
        }
        // Any non-empty profile name overrides the value taken from the IM cache.
        if (ClientStateManager.getUserInfo() != null) {
            String nickName = ClientStateManager.getUserInfo().nickName;
            if (TextUtils.isEmpty(nickName)) {
                String userName = ClientStateManager.getUserInfo().userName;
                if (!TextUtils.isEmpty(userName)) {
                    name = userName;
                }
            } else {
                name = nickName;
            }
        }
        return name;
    }
}
