/*
 * Serializable result holder that carries a success flag and a message, which the constructors or
 * setResult set together.
 */
package bluemoon.com.lib_x5.bean;

import java.io.Serializable;

public class BaseParam implements Serializable {
    /*** 是否成功 */
    public boolean isSuccess;
    /*** 信息 */
    public String responesMsg;

    public BaseParam(){
    }


    public BaseParam(boolean isSuccess){
        this.isSuccess=isSuccess;
    }


    public BaseParam(boolean isSuccess,String responesMsg){
        this.isSuccess=isSuccess;
        this.responesMsg=responesMsg;
    }

    public void setResult(boolean result,String responesMsg){
        this.isSuccess=result;
        this.responesMsg=responesMsg;
    }

    /**
     * Records only the flag. The message is replaced with an empty string, so an earlier message
     * does not survive.
     */
    public void setResult(boolean result){
        setResult(result,"");
    }
}
