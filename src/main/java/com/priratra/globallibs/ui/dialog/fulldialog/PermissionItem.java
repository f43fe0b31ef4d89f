/*
 * Describes one runtime permission for display: a drawable resource id, a title and an explanation
 * text. The shared static items are preset entries for camera, phone state, location, audio and SD
 * card access. Their fields can be changed through the setters, so a change made on one shared
 * item is seen by every user of it.
 */
package com.priratra.globallibs.ui.dialog.fulldialog;

import com.priratra.globallibs.R;

public class PermissionItem {
    public static PermissionItem 
    
    camera = new PermissionItem(R.drawable.permission_camera, "访问相机",
            "用于拍照扫描、文档还原等功能模块。"),
    phone = new PermissionItem(R.drawable.permission_phone, "读取手机状态和身份",
            "进行版本和设备校验，验证用户身份，防止恶意破解。"),
    location = new PermissionItem(R.drawable.permission_location, "",
            ""),
    audio = new PermissionItem(R.drawable.permission_audio, "",
            ""),
    sdcard = new PermissionItem(R.drawable.permission_sdcard, "读取和写入SD卡",
            "缓存首次启动标记；读取本地文件及导出文件。");

    int id;
    String title, tip;

    public PermissionItem(int id, String title, String tip) {
        this.id = id;
        this.title = title;
        this.tip = tip;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }
}
