/*
 * Integer codes for the kinds of custom attachment; each code must be distinct.
 */
package cn.com.daltator.om.module.live.nim.module;

public interface CustomAttachmentType {

    int gift = 0;           //礼物

    int like = 1;           //点赞

    int connectedMic = 2;   //连麦成功的消息

    int disconnectMic = 3;  //断开连麦的消息
}
