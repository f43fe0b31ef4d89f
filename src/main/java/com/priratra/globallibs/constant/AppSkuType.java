/*
 * Integer SKU type codes for unlimited membership, consumable purchases and one-time permanent
 * purchases.
 */
package com.priratra.globallibs.constant;

public final class AppSkuType {

    /**
     * 会员,不限制剩余可用次数
     */
    public static final int MEMBER = 0;
    /**
     * 消耗性商品（可消耗的）
     */
    public static final int CONSUME = 1;
    /**
     * 非消耗性商品（一次购买永久使用）
     */
    public static final int NON_COMSUME = 2;
}
