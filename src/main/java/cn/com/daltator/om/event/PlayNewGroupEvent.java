/*
 * Carries one courseware code string, set once in the constructor and exposed only through a
 * getter.
 */
package cn.com.daltator.om.event;

public class PlayNewGroupEvent {

    private String courseWareCode;

    public PlayNewGroupEvent(String courseWareCode){
        this.courseWareCode = courseWareCode;
    }

    public String getCourseWareCode() {
        return courseWareCode;
    }
}
