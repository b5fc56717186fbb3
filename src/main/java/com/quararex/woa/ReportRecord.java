package com.quararex.woa;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class ReportRecord {
    private String appId;
    private String carrier;
    private String channel;
    private String deviceId;
    private String deviceModel;
    private long elapsed;
    private String extra;
    private String imsi;
    private String mark;
    private String name;
    private String networkType;
    private String sessionId;
    private long startTime;
    private int status;
    private static long timeOffset;
    private int type;

    private String remark;
    private String detail;

    static {
    	timeOffset = 0L;
    }
    
    private List tags;
    private int level;

    public ReportRecord(final Context context, final String name) {
        this(context, name, (byte) 0);
    }

    private ReportRecord(final Context context, final String name,byte flag_) 
    {
        this(context, name, (char) 0);
    }
    
    private ReportRecord(final Context context, final String name, char flag_) {
        this(context, name, new ArrayList(0));
    }

    private ReportRecord(final Context context, final String name, List tags_) {
        this.type = 0;
        this.startTime = 0;
        this.elapsed = 0;
        this.tags = new ArrayList(0);
        this.type = 10;
        this.name = name;
        this.startTime = 0;
        this.status = 0;
        this.elapsed = 0;
        this.level = 1;
        final Guid latestGuid = StorageUtil.getLatestGuid(context);
        if (latestGuid != null) {
            this.deviceId = latestGuid.getGuid();
        }
        this.networkType = null;
        this.channel = AppConfig.loadAppId(context);
        // The report line carries the version, so it is loaded here rather than left to InitTask.
        AppConfig.loadVersionName(context);
        AppConfig.loadVersionCode(context);
        this.extra = null;
        this.appId = StorageUtil.getLocalMobile(context);
        this.mark = null;
        this.imsi = StorageUtil.getStoredValue(context, "imsi");
        this.deviceModel = StorageUtil.getSsn(context);
        this.carrier = "";
        if (context != null) {
            this.carrier = NetworkUtil.getNetworkName(context);
            if (this.carrier == null || "".equals(this.carrier.trim())) {
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
                    this.carrier = "airplane-mode";
                }
            }
        }
        this.tags = tags_;
        this.remark = null;
        this.detail = null;
    }

    public static void setServerTime(final long time) {
        timeOffset = time - System.currentTimeMillis();
    }

    public final int getType() {
        return this.type;
    }

    public final void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getName() {
        return this.name;
    }

    public final long getElapsed() {
        return this.elapsed;
    }

    public final String toString() {
        final StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append(this.type);
        stringBuffer.append("|");
        stringBuffer.append(System.currentTimeMillis() + timeOffset);
        stringBuffer.append("|");
        if (this.channel != null) {
            stringBuffer.append(this.channel);
        }
        stringBuffer.append("|");
        stringBuffer.append("0");
        stringBuffer.append("|");
        if (this.name != null) {
            stringBuffer.append(this.name);
        }
        stringBuffer.append("|");
        stringBuffer.append(this.startTime);
        stringBuffer.append("|");
        stringBuffer.append(this.status);
        stringBuffer.append("|");
        stringBuffer.append(this.elapsed);
        stringBuffer.append("|");
        stringBuffer.append(this.level);
        stringBuffer.append("|");
        if (this.extra != null) {
            stringBuffer.append(this.extra);
        }
        stringBuffer.append("|");
        if (this.deviceId != null) {
            stringBuffer.append(this.deviceId);
        }
        stringBuffer.append("|");
        if (this.appId != null) {
            stringBuffer.append(this.appId);
        }
        stringBuffer.append("|");
        if (this.mark != null) {
            stringBuffer.append(this.mark);
        }
        stringBuffer.append("|");
        if (this.networkType != null) {
            stringBuffer.append(this.networkType);
        }
        stringBuffer.append("|");
        if (this.imsi != null) {
            stringBuffer.append(this.imsi);
        }
        stringBuffer.append("|");
        if (this.deviceModel != null) {
            stringBuffer.append(this.deviceModel);
        }
        stringBuffer.append("|");
        if (this.carrier != null) {
            stringBuffer.append(this.carrier);
        }
        stringBuffer.append("|");
        if (this.tags != null) {
            stringBuffer.append(ListJoiner.join(this.tags, ","));
        }
        stringBuffer.append("|");
        stringBuffer.append("2.3.13");
        stringBuffer.append("|");
        stringBuffer.append(this.startTime + this.elapsed);
        stringBuffer.append("|");
        stringBuffer.append(ExternalStorage.isExternalStorageMounted() ? "sd" : "app");
        stringBuffer.append("|");
        if(this.remark != null && !"".equals(this.remark.trim()))
        {
        	this.remark = this.remark.replaceAll("\\|", "_");
        	if(this.remark.length() <= 200)
        		stringBuffer.append(this.remark);
        	else 
        		stringBuffer.append(this.remark.substring(0, 200));
        }
        
        stringBuffer.append("|");
        if(this.detail != null && !"".equals(this.detail.trim()))
    	{
    		stringBuffer.append(this.detail);
    	}
        stringBuffer.append("|");
        stringBuffer.append(this.sessionId);
        stringBuffer.append("|");
        stringBuffer.append(AppConfig.getVersionName() + 
        		"." + AppConfig.getVersionCode());
        return stringBuffer.toString();
    }
}
