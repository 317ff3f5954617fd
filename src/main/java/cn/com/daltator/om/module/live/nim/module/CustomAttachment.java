/*
 * Base for custom attachments: toJson writes the type plus the subclass's packData under "data",
 * and parseData is the hook CustomAttachParser calls to restore a subclass from that data object.
 */
package cn.com.daltator.om.module.live.nim.module;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件基类，序列化为 {"type":type,"data":packData()}。
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        JSONObject data = packData();
        // When packData returns null the "data" key is left out, so the JSON carries only the
        // type.
        if (data != null) {
            json.put("data", data);
        }
        return json.toJSONString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
