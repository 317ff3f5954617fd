/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Internal to the stand-in: keeps the registered custom attachment parser.
 */
public class MsgServiceImpl implements MsgService {

    private static final MsgServiceImpl INSTANCE = new MsgServiceImpl();

    private volatile MsgAttachmentParser parser;

    public static MsgServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public MsgAttachmentParser getParser() {
        return parser;
    }
}
