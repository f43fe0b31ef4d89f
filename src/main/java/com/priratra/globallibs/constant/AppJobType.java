package com.priratra.globallibs.constant;

/**
 * 任务类型枚举
 */
public final class AppJobType {

    // 测试
    public static final int TEST = 10000;
    // 音频转文字
    public static final int AUDIO2TXT = 1;
    // Word文档修复
    public static final int WORD_RESOTRE = 2;
    // 不完整的Excel
    public static final int EXCEL_RESOTRE = 3;
    // 文本识别
    public static final int TXT_OCR = 4;
    // 手写识别
    public static final int HANDWRITE_OCR = 5;
    // 证件识别
    public static final int ID_OCR = 6;
    // 实时音频语音转文字
    public static final int AUDIO2TXT_REALTIME = 7;

}
