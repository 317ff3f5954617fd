/*
 * Holds one public int count passed to the constructor.
 */
package cn.com.daltator.om.event;

public class MessageNumEvent {

    public int msgNum;

    public MessageNumEvent(int msgNum) {
        this.msgNum = msgNum;
    }
}
