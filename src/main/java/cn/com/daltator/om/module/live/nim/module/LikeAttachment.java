/*
 * A like attachment with no payload: it is built with the like code, parseData ignores the JSON,
 * and packData returns null.
 */
package cn.com.daltator.om.module.live.nim.module;

import com.alibaba.fastjson.JSONObject;

/**
 * 点赞自定义消息
 */
public class LikeAttachment extends CustomAttachment {

    public LikeAttachment() {
        super(CustomAttachmentType.like);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
