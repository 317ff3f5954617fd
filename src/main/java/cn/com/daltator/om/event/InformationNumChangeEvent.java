/*
 * Bundles three public ints, type, num and index, assigned in constructor order with no range
 * checks.
 */
package cn.com.daltator.om.event;

public class InformationNumChangeEvent {

    public int type;

    public int num;

    public int index;

    public InformationNumChangeEvent(int type, int num, int index){
        this.type = type;
        this.num = num;
        this.index = index;
    }
}
