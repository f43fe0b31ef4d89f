/*
 * Integer event codes for system notices (init, login, logout, user info update, auth failure) and
 * refresh notices for binding, membership and coupon changes.
 */
package com.priratra.globallibs.constant;

public final class Sys_Event {
    public static final int SYS_INITED = 100;
    public static final int SYS_LOGIN = 101;
    public static final int SYS_LOGOUT = 102;
    public static final int SYS_UINFO_UPDATE = 103;
    public static final int SYS_AUTH_FAIL = 105;



    //绑定微信通知刷新
    public static final int SYS_WX_BINDED = 10007;
    //会员状态变化
    public static final int SYS_MEMBER_UPDATA = 10008;
    //优惠券状态变化
    public static final int SYS_COUPONS_UPDATA = 10009;
}
