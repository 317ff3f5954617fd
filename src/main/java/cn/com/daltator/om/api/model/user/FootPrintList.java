package cn.com.daltator.om.api.model.user;

import java.util.List;

/**
 * FootPrintList: one page of the user's browsing history, newest first.
 */
public class FootPrintList {

    public long pageFlag;

    public List<FootPrint> userFootprintList;
}
