/*
 * Reads the latest Android version from a JSON array under "android", laid out as [versionCode,
 * title, content]. A missing key or a short array keeps the fields read so far and leaves the rest
 * at their defaults.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本信息。
 *
 */
public final class VersionInfoEntity extends BaseEntity {
    /** 最新版本 Android versionCode */
    public int newver;
    /** 版本描述 */
    public String title;
    /** 版本详情 */
    public String content;
    public VersionInfoEntity(JSONObject data) {
        try{
            JSONArray array = data.getJSONArray("android");
            // Positions are fixed: e.g. [120, "Update", "Notes"] gives newver 120, title "Update"
            // and content "Notes".
            newver = array.getInt(0);
            title = array.getString(1);
            content = array.getString(2);
        }catch (Exception err) {
            err.printStackTrace();
        }
    }

}
