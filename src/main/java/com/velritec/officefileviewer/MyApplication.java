package com.velritec.officefileviewer;

import android.app.Application;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.entity.OSSCfgEntity;
import com.priratra.globallibs.upload.AliOSS;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Links are registered under the "default" key before AppInfo.init runs, so they exist by
        // the time init reads them.
        AppInfo.addAgreementLink("default","http://www.vendor.example/yinsi/officeyonghuen.html");
        AppInfo.addPrivacyLink("default","http://www.vendor.example/yinsi/officeyinsien.html");
        AppInfo.init(this);

        // OSS upload configuration
        OSSCfgEntity ossCfg = new OSSCfgEntity();
        ossCfg.bucket = "vendor3-global";
        // The system properties "oss.endpoint" and "oss.domain" point uploads at another store (a
        // local stand-in); unset, the given addresses stay.
        ossCfg.endpoint = System.getProperty("oss.endpoint", "https://oss-accelerate.aliyuncs.com");
        ossCfg.domain = System.getProperty("oss.domain", "https://vendor3-global.storage.example/");
        ossCfg.assetDomain = "http://3.global.vendor.example/";
        ossCfg.keyPrefix = "vendor3";
        // Registers the upload settings once for the process; the fields must all be set before
        // this call.
        AliOSS.setOSSCfg(ossCfg);
    }
}
