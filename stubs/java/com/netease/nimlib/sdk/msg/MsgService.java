/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Message settings.
 */
public interface MsgService {
    /**
     * The parser turns received custom attachments back into the app's classes.
     */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
