/*
 * Carries a request code; the no-argument constructor sets it to 0 explicitly, the same as the int
 * default.
 */
package cn.com.daltator.om.event;

public class LoginEvent {

    public int requestCode;

    public LoginEvent(){
        requestCode = 0;
    }

    public LoginEvent(int requestCode){
        this.requestCode = requestCode;
    }
}
