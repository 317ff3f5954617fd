/*
 * A result object for the page's contact-pick request, carrying the chosen contact's name and
 * number as public fields that are serialised with the base result.
 */
package bluemoon.com.lib_x5.bean;

/**
 * H5 调用 getPhoneBook 的返回：选中联系人的姓名和号码
 */
public class PhoneParam extends BaseParam {
    /** 联系人姓名 */
    public String name;
    /** 联系人号码 */
    public String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
