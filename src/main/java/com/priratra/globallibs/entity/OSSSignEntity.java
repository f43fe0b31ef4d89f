/*
 * Wraps the "signature" string from a JSON reply; if the key is missing, signature stays null and
 * the error is printed.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

import org.json.JSONObject;

/**
 * OSS 签名实体。
 *
 */
public final class OSSSignEntity extends BaseEntity {

    /** 签名结果 */
    public String signature;
    public OSSSignEntity(JSONObject data) {
        try {
            signature = data.getString("signature");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

}
