/*
 * Keeps the signed-in user's uid and token in memory and mirrors them in AppStorage under two
 * fixed keys. Call init to load the stored values, update to set both fields and storage together,
 * and clear to remove both.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.base.BaseEntity;
import com.priratra.globallibs.constant.AppConstants;

/**
 * 本地保存用户登录凭据类，用于保存和管理 ：
 * 1.用户 uid。
 * 2.用户凭据 token。
 */
public final class LocalCredential extends BaseEntity {

    /** 用户 uid */
    public int uid = 0;
    /** 用户凭据 token */
    public String token;

    /**
     * 初始化用户凭据
     */
    public void init() {
        // Whatever AppStorage returns for keys that were never written becomes the starting uid
        // and token.
        uid = AppStorage.getInt(AppConstants.KV_CREDENTIAL_UID);
        token = AppStorage.getString(AppConstants.KV_CREDENTIAL_TOKEN);
    }

    /**
     * 更新用户凭据
     */
    public void update(int uid, String token) {
        this.uid = uid;
        this.token = token;
        AppStorage.putInt(AppConstants.KV_CREDENTIAL_UID, uid);
        AppStorage.putString(AppConstants.KV_CREDENTIAL_TOKEN, token);
    }

    /**
     * 清除用户凭据
     */
    public void clear() {
        // Storage is cleared before the fields are reset; afterwards uid is 0 and token is null,
        // the same values a fresh instance has before init.
        AppStorage.remove(AppConstants.KV_CREDENTIAL_UID);
        AppStorage.remove(AppConstants.KV_CREDENTIAL_TOKEN);
        this.uid = 0;
        this.token = null;
    }
}
