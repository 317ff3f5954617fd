/*
 * Carries one message string, fixed at construction and read through getMessage.
 */
package cn.com.daltator.om.event;

public class ImNotificationEvent {

    private String message;

    public ImNotificationEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
