/*
 * Carries a time value, a cover URL and a remind flag, all public and set together by the
 * constructor.
 */
package cn.com.daltator.om.event;

public class LiveAdvanceEvent {

    public long time;

    public String coverUrl;

    public boolean isRemind;

    public LiveAdvanceEvent(long time, String coverUrl, boolean isRemind) {
        this.time = time;
        this.coverUrl = coverUrl;
        this.isRemind = isRemind;
    }
}
