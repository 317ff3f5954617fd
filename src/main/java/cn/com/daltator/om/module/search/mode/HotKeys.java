package cn.com.daltator.om.module.search.mode;

import java.util.ArrayList;

/**
 * 热门关键字
 */
public class HotKeys extends ArrayList<String> {
}
