package cn.com.daltator.lib.utils;

/**
 * 对话框工具基类（om 的 DialogUtil 继承它，各种对话框的构建都在子类里）。
 */
public class LibDialogUtil {
}
