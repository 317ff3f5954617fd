/*
 * Holds a long number fixed at construction and exposed only through getNum.
 */
package cn.com.daltator.om.event;

public class NumChangeEvent {

    private long num;

    public NumChangeEvent(long num){
        this.num = num;
    }

    public long getNum() {
        return num;
    }
}
