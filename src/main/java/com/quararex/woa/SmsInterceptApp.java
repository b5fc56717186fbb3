package com.quararex.woa;

/**
 * 拦截短信的应用
 **/
@SuppressWarnings("unused")
public final class SmsInterceptApp {
    private Integer id;
    // 应用包名
    private String appPackage;
    // 应用名称
    private String appName;
    // 应用版本
    private String appVersion;

    public SmsInterceptApp(String appPackage, String appName, String appVersion) {
        this.appPackage = appPackage;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    public final String getPackageName() {
        return appPackage;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    @Override
    public final String toString() {
        return "id[" + id + "], appPackage[" + appPackage + "], appName[" + appName + "], appVersion[" + appVersion + "]";
    }
}
