/*
 * Holds one public boolean, full, set by the constructor.
 */
package cn.com.daltator.om.event;

public class ScreenEvent {

    public boolean full;

    public ScreenEvent(boolean full) {
        this.full = full;
    }
}
