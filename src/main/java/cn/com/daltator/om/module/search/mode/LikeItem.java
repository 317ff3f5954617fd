package cn.com.daltator.om.module.search.mode;

import java.util.ArrayList;

/**
 * 输入框提示信息
 */
public class LikeItem extends ArrayList<String> {
}
