package cn.com.daltator.lib.utils.threadhelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的线程池。
 */
public class ThreadPool {

    /** 图片处理（压缩、保存等）用的线程池 */
    public static final ExecutorService PICTURE_THREAD_POOL = Executors.newFixedThreadPool(2);
}
