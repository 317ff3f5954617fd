/*
 * Carries one public int index, set once by the constructor.
 */
package cn.com.daltator.om.event;

public class BackEvent {

    public int index;

    public BackEvent(int index){
        this.index = index;
    }
}
