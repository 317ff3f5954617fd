/*
 * Wraps one boolean fixed at construction, read through isStudy with no setter.
 */
package cn.com.daltator.om.event;

public class StudyStatusEvent {

    private boolean isStudy;

    public StudyStatusEvent(boolean isStudy){
        this.isStudy = isStudy;
    }

    public boolean isStudy() {
        return isStudy;
    }
}
