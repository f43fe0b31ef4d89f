package com.priratra.globallibs.base;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Billing abstraction in which results arrive as LiveData, so callers observe values rather than
 * receiving return values.
 */
public interface IGooglePay {


    /**
     * 初始化谷歌支付
     *
     * @param app      Application 上下文环境
     * @param configs0 商店商品ID，海外站商品，一般是单次买断的
     * @param configs1 订阅商品，海外站商品，订阅性
     * @param configs2 国内站商品，一般是单次买断的
     */
    void init(Application app, String[] configs0, String[] configs1, String[] configs2);

    /**
     * 返回指定商品ID的价格结果
     *
     * @param sku
     */
    LiveData<String> getSkuPrice(String sku);

    /**
     * Get last retrieved vip
     * @return vip数据
     */
    LiveData<String> getVIP();

    /**
     * 返回最新的购买数据
     *
     * @return Purchase
     */
    LiveData<List<String>> newPurchases();

    /**
     * 刷新订单信息
     */
    void refreshPurchases();

    /**
     * 购买一个商品
     *
     * @param activity 用于弹出谷歌支付请求的上下文
     * @param sku      商品ID，可商店商品ID，也可以是订阅商品ID
     * @param bsku     用户防盗刷的用户凭证，可以是服务器的订单ID，也可以是你自己服务器的用户ID，也可以是外部账户，能企业帮到你，做成防盗刷的功能就好
     */
    void buySku(Activity activity, String sku, String bsku);
}
