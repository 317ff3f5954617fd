/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Turns the json of a custom attachment back into the app's attachment object.
 */
public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
