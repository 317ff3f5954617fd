/*
 * Holds a single message string set by the constructor, with a getter and no setter.
 */
package cn.com.daltator.om.event;

public class ImSendEvent {

    private String message;

    public ImSendEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
