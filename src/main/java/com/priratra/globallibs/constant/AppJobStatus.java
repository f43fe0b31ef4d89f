package com.priratra.globallibs.constant;

/**
 * 任务状态枚举
 */
public final class AppJobStatus {
    /**
     * 等待处理
     */
    public static final int PENDING = 0;
    /**
     * 处理中
     */
    public static final int PROCESSING = 3;
    /**
     * 处理失败
     */
    public static final int FAILED = 9;
    /**
     * 处理成功
     */
    public static final int SUCCESS = 10;
}
