/*
 * Builds a user profile from JSON, including the optional membership and SKU nested under
 * "memberinfo". It also answers display and status questions from those fields. VIP status is true
 * when a Google SKU was set through setGoogleVIP or when membership info was parsed; the yearly
 * check then also looks at the SKU title.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseEntity;

import org.json.JSONObject;

public final class UserInfoEntity extends BaseEntity {

    /**
     * 用户昵称 。
     */
    public String nickname;
    /**
     * 用户头像url。
     */
    public String headurl;
    /**
     * 手机号 。
     */
    public String phone = "";
    /**
     * 微信 unionid。
     */
    public String wxunionid = "";
    /**
     * VIP 到期时间。
     */
    public int vipExpiretime;

    /**
     * 获取显示名称。
     */
    public String getDisplayName() {
        // Fallback order is nickname, then phone, then the app's default user name string
        // resource; e.g. an empty nickname and phone "138" gives "138".
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        if (phone != null && !phone.isEmpty()) {
            return phone;
        }
        return AppInfo.appContext.getResources().getString(R.string.default_username);
    }

    public MemberInfoEntity memberInfo;
    public SkuInfoEntity skuInfo;

    public boolean hasBindWx() {
        // optString never returns null and the field starts as an empty string, so isEmpty here
        // does not meet null after construction.
        return !wxunionid.isEmpty();
    }

    public boolean hasBindPhone() {
        return !phone.isEmpty();
    }

    // google支付判断
    public boolean isVIP() {
        // Any non-null SKU counts, and so does any parsed memberinfo object, since membership
        // dates are not compared here.
        if (googleVip != null) {
            return true;
        } else {
            if (memberInfo == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Package-private and unset by the constructor, so only setGoogleVIP makes it non-null.
     */
    String googleVip;

    public void setGoogleVIP(String sku) {
        googleVip = sku;
    }

    public boolean isYearVIP() {
        if (!isVIP()) {
            return false;
        }
        if (skuInfo == null || skuInfo.title == null) {
            return false;
        }
        // Yearly status rests only on whether the SKU title contains the literal 年会员, so a title
        // change on the server changes the result.
        return skuInfo.title.indexOf("年会员") >= 0;
    }

    public UserInfoEntity(JSONObject data) {
        try {
            nickname = data.optString("nickname");
            headurl = data.optString("headurl");
            phone = data.optString("phone");
            wxunionid = data.optString("wxunionid");
            vipExpiretime = data.optInt("vipexpiretime");

            JSONObject member = data.optJSONObject("memberinfo");
            if (member != null) {
                memberInfo = new MemberInfoEntity(member);
                // skuinfo is read only from inside memberinfo, so a user with no membership object
                // never gets a SKU.
                if (member.optJSONObject("skuinfo") != null) {
                    skuInfo = new SkuInfoEntity(member.optJSONObject("skuinfo"));
                }

            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
