/*
 * Wraps MainService payment and SKU calls behind one lazily created instance and keeps the parsed
 * SKU list in memory. wxPay and aliPay pass their arguments straight through. initSku fetches the
 * SKU list, builds SkuInfoEntity objects from the response's "data" array and then reports
 * success. getSkuList and getSkuInfo search that cached list, so they depend on initSku having
 * succeeded first. The remaining methods relay MainService results for consume status, SKU
 * consumption and order records to the caller's listener unchanged.
 */
package com.priratra.globallibs.business;

import com.priratra.globallibs.entity.SkuInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.service.MainService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMgr {
    private static PayMgr _instance;

    public static PayMgr getInstance() {
        if (_instance == null) {
            _instance = new PayMgr();
        }
        return _instance;
    }

    // 微信支付
    public void wxPay(String sku, String params, IGetDataListener listener) {
        MainService.getInstance().wxPay(sku, params, listener);
    }

    // 支付宝支付
    public void aliPay(String sku, String params, IGetDataListener listener) {
        MainService.getInstance().aliPay(sku, params, listener);
    }

    /**
     * Null until initSku's first successful fetch; each fetch replaces it with a new list, which
     * getSkuList and getSkuInfo then read.
     */
    List<SkuInfoEntity> skuList;

    /**
     * 初始化SKU列表
     */
    public void initSku(IGetDataListener<Boolean> listener) {

        // A filled list skips the network call. An empty list, from a fetch that returned no
        // entries, counts as not loaded and triggers a new fetch.
        if (skuList != null && skuList.size() > 0) {
            listener.onSuccess(true);
            return;
        }

        MainService.getInstance().getSkuList(new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONArray result = obj.optJSONArray("data");

                // A fresh list is built rather than appended to, so a refetch replaces earlier
                // entries instead of duplicating them.
                skuList = new ArrayList<>();

                for (int i = 0; i < result.length(); i++) {
                    JSONObject member = result.optJSONObject(i);
                    SkuInfoEntity skuInfoEntity = new SkuInfoEntity(member);
                    skuList.add(skuInfoEntity);
                }

                // Success is reported only after every entry has been added, so callers can query
                // the list from inside this callback.
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }
        });
    }

    /**
     * 获取类型的SKU
     *
     * @param skuType 类型
     * @return SKU列表
     */
    public List<SkuInfoEntity> getSkuList(int skuType) {
        // Returns a new list on each call. For example, with entry types [0, 1, 1] and skuType 1
        // it returns the last two entries; no match gives an empty list.
        List<SkuInfoEntity> ret = new ArrayList<>();
        for (int i = 0; i < skuList.size(); i++) {
            SkuInfoEntity info = skuList.get(i);
            if (info.type == skuType) {
                ret.add(info);
            }
        }
        return ret;
    }



    /**
     * 获取sku
     *
     * @param skuId sku id
     * @return info
     */
    public SkuInfoEntity getSkuInfo(int skuId) {
        // Linear scan that returns the first entry with this id, or null when none matches; later
        // entries with the same id are never returned.
        for (int i = 0; i < skuList.size(); i++) {
            if (skuList.get(i).id == skuId) {
                return skuList.get(i);
            }
        }
        return null;
    }

    /**
     * 获取消费状态
     */
    public void GetConsumeStat(IGetDataListener<JSONObject> listener) {
        MainService.getInstance().getConsumeStat(new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }
        });
    }

    /**
     * 消费sku
     *
     * @param sku
     */
    public void consumeSku(String sku, IGetDataListener<JSONObject> listener) {
        MainService.getInstance().ConsumeSku(sku, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                listener.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }
        });
    }

    /**
     * 获取消费记录
     *
     * @param listener 监听器
     */
    public void getCListOrder(IGetDataListener listener) {
        MainService.getInstance().getListOrder(new IGetDataListener() {
            @Override
            public void onSuccess(Object t) {
                listener.onSuccess(t);
            }

            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }
        });
    }

}
