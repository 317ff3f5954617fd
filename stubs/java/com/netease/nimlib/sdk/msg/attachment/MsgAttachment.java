/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Content of a custom or notification message.
 */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
