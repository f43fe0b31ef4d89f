/*
 * Lowercase channel tag strings for the default channel and a set of app stores, compared as plain
 * strings by whatever reads the current channel.
 */
package com.priratra.globallibs.constant;

/**
 * 渠道标识
 */
public final class AppChannel {

    // 默认渠道
    public static final String DEFAULT = "default";

    public static final String HUAWEI = "huawei";

    public static final String XIAOMI = "xiaomi";

    public static final String OPPO = "oppo";

    public static final String MEIZU = "meizu";

    public static final String YYB = "yyb";

    public static final String VIVO = "vivo";

    public static final String LENOVO = "lenovo";

    public static final String BAIDU = "baidu";

    public static final String QIHU = "qihu";

    public static final String SAMSUNG = "samsung";
    public static final String SOGOU = "sogou";
    public static final String ALI = "ali";

    // 谷歌商店
    public static final String GOOGLE = "gg";

}
