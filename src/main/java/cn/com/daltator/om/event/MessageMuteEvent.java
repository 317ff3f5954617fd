/*
 * Pairs a mute flag with a message string, both public and set by the constructor.
 */
package cn.com.daltator.om.event;

public class MessageMuteEvent {

    public boolean isMute;

    public String msg;

    public MessageMuteEvent(boolean isMute, String msg) {
        this.isMute = isMute;
        this.msg = msg;
    }
}
