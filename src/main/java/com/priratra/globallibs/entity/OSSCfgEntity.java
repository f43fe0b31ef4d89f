/*
 * Carries the OSS storage settings: bucket, endpoint, domains and key prefix. One constructor
 * parses them from JSON and the other leaves every field null.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

import org.json.JSONObject;

public final class OSSCfgEntity extends BaseEntity {

    /**
     * OSS 存储空间。
     */
    public String bucket;
    /**
     * OSS 服务地址。
     */
    public String endpoint;
    /**
     * OSS 域名。
     */
    public String domain;
    /**
     * OSS 资源域名。
     */
    public String assetDomain;
    /**
     * OSS 存储路径前缀。
     */
    public String keyPrefix;

    public OSSCfgEntity() {}

    public OSSCfgEntity(JSONObject data) {
        try {
            // Keys are read in this order with throwing getters, so a missing "domain" keeps
            // bucket and endpoint but leaves domain, assetDomain and keyPrefix null.
            bucket = data.getString("bucket");
            endpoint = data.getString("endpoint");
            domain = data.getString("domain");
            assetDomain = data.getString("asset_domain");
            keyPrefix = data.getString("key_prefix");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

}
