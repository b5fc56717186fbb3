package com.quararex.woa;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GUID服务
 */
public final class GuidService {
    /**
     * 获取GUID，并且解析其他辅助信息
     *
     * @return 返回Guid对象（成功）或null（失败）
     */
    public static Guid fetchGuid(Context context, String optype) {
        // The result is null unless the server answers with resultCode 0 and both a non-blank guid
        // and a non-empty key.
        Guid guid = null;

        // 获取IMSI
        String imsi = StorageUtil.refreshImsi(context);

        String postHost = WoaConfig.defaultHosts[WoaConfig.primaryIndex];
        String postUrl = WoaConfig.basePath + "/accquirguid/guid.shtm";

        // 构建POST参数部分，没有IMSI时为空串
        String postData = "";
        // Without an IMSI, both ismi and optype are left out and the body is empty.
        if (imsi != null) {
            StringBuilder sb = new StringBuilder();
            // 第一个参数ismi
            sb.append("ismi=");
            sb.append(imsi);
            // 第二个参数optype
            sb.append("&optype=");
            sb.append(optype);
            postData = sb.toString();
        }

        // Send request for guid and parse response.
        for (int i = 0; i < 2; i++) {
            ServerResponse httpResp = HttpRequestHelper.sendRequest(context, postHost, postUrl, postData, RequestConfig.requestMethod);
            if (httpResp.isSuccess()) {
                String resultStr = httpResp.getBody();
                if (resultStr != null && resultStr.length() > 0) {
                    try {
                        // 将字符结果转化为json对象进行解析
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // -999 stands in for a missing resultCode and is treated like any other
                        // non-zero code.
                        int resultCode = jsonObject.optInt("resultCode", -999);
                        // With resultCode 0 the method returns at once and does not retry, even
                        // when guid ends up null. The ssn, status, time and phone fields are still
                        // saved.
                        if (resultCode == 0) {
                            // Guid
                            String jsonGuid = jsonObject.optString("guid");
                            String jsonPubKey = jsonObject.optString("key");
                            // 如果guid为空或key为空则设置guid为null
                            if (jsonGuid == null || "".equals(jsonGuid.trim())
                                    || jsonPubKey == null || jsonPubKey.length() == 0) {
                                guid = null;
                            } else {
                                guid = new Guid(jsonGuid, jsonPubKey);
                                // 保存guid
                                StorageUtil.saveGuid(context, guid);
                            }

                            // SSN or SSN List
                            String ssn = jsonObject.optString("ssn");
                            String ssnList = jsonObject.optString("ssnlist");
                            // The ssn list is saved only together with a non-blank ssn.
                            if (!(ssn == null || "".equals(ssn.trim()))) {
                                // 保存ssn(s)
                                StorageUtil.saveSsn(context, ssn, ssnList);
                            }
                            
                            // Sms Login Status
                            String smsLoginStatus = jsonObject.optString("smsLoginStatus");
                            if (!(smsLoginStatus == null || "".equals(smsLoginStatus.trim()))) {
                                StorageUtil.saveSmsLoginStatus(context, smsLoginStatus);
                            }

                            // guidtime
                            long guidtime = jsonObject.optLong("guidtime", -1);
                            // Only a positive server time is applied.
                            if (guidtime > 0) {
                                // 设置服务器时间
                                ReportRecord.setServerTime(guidtime);
                            }

                            // phone
                            String phone = jsonObject.optString("phone");
                            if (!(phone == null || "".equals(phone.trim()))) {
                                StorageUtil.saveMobileMark(context, phone);
                            }
                            return guid;
                        }
                    } catch (JSONException ex) {
                        Logger.logErrorWithCause("GuidService", "\u83b7\u53d6guid\u51fa\u9519: ", ex);
                        String networkType = DeviceInfo.getNetworkType(context);
                        "WIFI".equals(networkType);
                    }
                }
            }
        }
        // 错误
        return null;
    }
}
