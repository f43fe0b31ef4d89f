package com.priratra.globallibs.service;

/**
 * Server result codes, plus client-side codes (10008–10010) for network, JSON and IO failures.
 */
public enum ServiceCode {
    OK(0),    // ok

    AUTH_ERR(403),   // 认证错误
    COMMON_ERR(404),   // 通用错误
    REQ_TOO_MUCH_ERR(408),   // 请求太多
    REQ_PATH_ERR(409),   // 错误的请求路径

    // 字段
    FIELD_MISS(1001),   // 字段缺失

    // 用户登录注册
    VCODE_ERR(503),   // 验证码错误

    PHONE_NOT_EXIST(505),   // 手机号码不存在
    PHONE_BIND_ERR(506),   // 手机号码已经被其他用户绑定

    WEXIN_NOT_BIND(602),  // 微信未绑定

    CONSUME_LACKING(50001),

    // APP Error
    NETWORK_ERR(10008),   // 网络错误
    JSON_ERR(10009),   // JSON解析错误
    IO_ERR(10010),    // IO错误

    UNKNOWN_ERR(20000),
    /**
     * Shares 404 with COMMON_ERR, so matching by number cannot tell the two apart.
     */
    ERR(404), ;

    private int code;

    public int getCode() {
        return this.code;
    }

    ServiceCode(int code) {
        this.code = code;
    }
}
