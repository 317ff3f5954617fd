/*
 * Carries public success and close flags, taken in that constructor order, so callers must not
 * swap the two booleans.
 */
package cn.com.daltator.om.event;

public class ScanResultEvent {

    public boolean isSuccess;

    public boolean isClose;

    public ScanResultEvent(boolean isSuccess, boolean isClose) {
        this.isClose = isClose;
        this.isSuccess = isSuccess;
    }
}
