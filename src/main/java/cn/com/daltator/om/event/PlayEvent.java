/*
 * Holds an int index fixed at construction and read through getIndex.
 */
package cn.com.daltator.om.event;

public class PlayEvent {
    private int index;

    public PlayEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
