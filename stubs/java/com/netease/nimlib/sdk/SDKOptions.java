/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

/**
 * Options given to NIMClient.init. The stand-in has nothing to configure.
 */
public class SDKOptions {
}
