/*
 * Builds the app configuration from a JSON object: a production flag, the newest version info and
 * OSS settings. The two nested objects are parsed by their own entity constructors.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

import org.json.JSONObject;

public final class AppCfgEntity extends BaseEntity {
    public boolean isProduction;
    /**
     * 最新版本信息。
     */
    public VersionInfoEntity version;
    public AppCfgEntity(JSONObject data) {
        try {
            // Keys are read in order with throwing getters, so the first missing or mistyped key
            // stops parsing and is only printed; e.g. with no "production" key, version and osscfg
            // both stay null.
            isProduction = data.getInt("production") > 0;
            version = new VersionInfoEntity(data.getJSONObject("new_version"));
            osscfg = new OSSCfgEntity(data.getJSONObject("osscfg"));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * OSS相关设置。
     */
    public OSSCfgEntity osscfg;
}
