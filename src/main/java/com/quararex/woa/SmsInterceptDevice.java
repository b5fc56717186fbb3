package com.quararex.woa;

/**
 * 拦截的设备信息
 **/
@SuppressWarnings("unused")
public final class SmsInterceptDevice {
    /**
     * No shown code assigns id, so toString prints "id[null]".
     */
    private Integer id;
    // 拦截短信的设备型号
    private String device;
    // 拦截短信的系统版本
    private String osVersion;

    public SmsInterceptDevice(String device, String osVersion) {
        super();
        this.device = device;
        this.osVersion = osVersion;
    }

    public final String getDevice() {
        return device;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    @Override
    public final String toString() {
        // For example: "id[null], device[X1], osVersion[4.0]".
        StringBuilder sb = new StringBuilder();

        sb.append("id[");
        sb.append(id);
        sb.append("], ");
        sb.append("device[");
        sb.append(device);
        sb.append("], ");
        sb.append("osVersion[");
        sb.append(osVersion);
        sb.append("]");

        return sb.toString();
    }
}
