/*
 * Rebuilds custom message attachments from JSON holding a type and a data object, the reverse of
 * CustomAttachment.toJson; only the like type produces an attachment, and every other input yields
 * null.
 */
package cn.com.daltator.om.module.live.nim.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析：把 {"type":type,"data":{...}} 还原为附件对象（目前只有点赞），
 * 应用启动时注册给 MsgService。
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing or non-matching type leaves attachment null. Malformed JSON or a null
            // parse result throws into the catch below, which also returns null.
            if (object.getIntValue("type") == CustomAttachmentType.like) {
                attachment = new LikeAttachment();
                attachment.parseData(object.getJSONObject("data"));
            }
        } catch (Exception e) {
            // not one of ours: no attachment
        }
        return attachment;
    }
}
