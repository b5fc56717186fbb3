package com.quararex.woa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取服务器端的配置信息
 */
public final class ConfigUpdater {
    /**
     * 访问服务器主备域名，获取配置信息
     */
    public static void refreshConfig(Context context) {
        // Only when the primary host fails is the secondary host tried. If the secondary then
        // succeeds, its host is copied into the primary slot, so later requests that read the
        // primary slot (such as the GUID request) go to the host that last answered. From then on
        // both slots hold the same host.
        if (!fetchConfig(context, WoaConfig.defaultHosts[WoaConfig.primaryIndex]) // 尝试使用主域名
                && fetchConfig(context, WoaConfig.defaultHosts[WoaConfig.secondaryIndex])) { // 尝试主域名失败后则尝试使用备域名
            WoaConfig.defaultHosts[WoaConfig.primaryIndex] = WoaConfig.defaultHosts[WoaConfig.secondaryIndex]; // 将备域名作为主域名（因为备域名对应的服务器可用）
        }
    }

    /**
     * 联网获取配置信息
     *
     * @param host    主机
     * @return 是否成功获取配置
     */
    private static boolean fetchConfig(Context context, String host) {
        // URL
        String postUrl = WoaConfig.basePath + "/config/obtain.shtm";
        // 配置版本
        String configVersion = StorageUtil.getStoredValue(context, "conf_configVersion");
        // 短信拦截相关配置版本
        String smsInterceptVersion = StorageUtil.getStoredValue(context, "conf_smsInterceptVersion");
        // 版本号为空白串时设置为"0"
        if (smsInterceptVersion == null || "".equals(smsInterceptVersion.trim())) {
            // A missing or blank stored version is sent as "0", so the server always receives a
            // numeric smsInterceptVersion.
            smsInterceptVersion = "0";
        }
        // POST数据
        StringBuilder sb = new StringBuilder();
        sb.append("smsInterceptVersion=");
        sb.append(smsInterceptVersion);
        // 如果没有获取到configVersion值，不加入POST参数中
        if (configVersion != null) {
            sb.append("&configVersion=");
            sb.append(configVersion);
        }
        sb.append("&pubKeyVersion=");
        sb.append(SecurityConfig.getVersion());
        String postData = sb.toString();
        // 请求服务器
        ServerResponse httpResp = HttpRequestHelper.sendRequest(context, host, postUrl, postData, RequestConfig.requestMethod);
        // 请求不成功，直接返回
        if (!httpResp.isSuccess()) return false;
        String result = httpResp.getBody();
        // 日志
        Logger.logInfo("ObtainConfigService", "\u8bbf\u95eeUrl: [" + host + postUrl + postData + "], \u8fd4\u56de: [" + result + "]");
        // An empty body counts as failure. Once a non-empty body parses as JSON, the method
        // returns true at the end, even if handling a later field throws.
        if (result != null && result.length() > 0) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
                Logger.logErrorWithCause("ObtainConfigService", "\u5c06\u7ed3\u679c[" + result + "]\u8f6c\u5316\u6210json\u51fa\u9519: ", e);
            }
            if (jsonObject == null) return false;
            try {
                // 配置版本
                long configVersionTime = jsonObject.optLong("configVersion", -1);
                // Only positive values overwrite the stored setting. A missing field, zero or a
                // negative number keeps the previous value. The same rule applies to the timeout
                // and interval fields that follow.
                if (configVersionTime > 0) {
                    StorageUtil.saveData(context, "conf_configVersion", String.valueOf(configVersionTime));
                    Logger.logInfo("ObtainConfigService", "configVersion = " + configVersionTime);
                }
                
                // 手机短信认证超时时间
                long timeoutReadSMS = jsonObject.optLong("timeoutReadSMS", -1);
                if (timeoutReadSMS > 0) {
                    StorageUtil.saveData(context, "conf_timeoutReadSMS", String.valueOf(timeoutReadSMS));
                    Logger.logInfo("ObtainConfigService", "mobileLoginWithReadSms = " + timeoutReadSMS);
                }
                // 手机客户端认证超时时间
                long timeoutTryLogin = jsonObject.optLong("timeoutTryLogin", -1);
                if (timeoutTryLogin > 0) {
                    StorageUtil.saveData(context, "conf_timeoutTryLogin", String.valueOf(timeoutTryLogin));
                    Logger.logInfo("ObtainConfigService", "timeoutMobileLoginWithoutReadSms = " + timeoutTryLogin);
                }
                // 第一次发起认证的间隔时间
                long intevalFirstTry = jsonObject.optLong("intevalFirstTry", -1);
                if (intevalFirstTry > 0) {
                    StorageUtil.saveData(context, "conf_intevalFirstTry", String.valueOf(intevalFirstTry));
                    Logger.logInfo("ObtainConfigService", "mobileLoginIntevalFirstTryLogin = " + intevalFirstTry);
                }
                // 后续认证的间隔时间
                long intevalNextTry = jsonObject.optLong("intevalNextTry", -1);
                if (intevalNextTry > 0) {
                    StorageUtil.saveData(context, "conf_intevalNextTry", String.valueOf(intevalNextTry));
                    Logger.logInfo("ObtainConfigService", "mobileLoginIntevalNextTryLogin = " + intevalNextTry);
                }
                // guid超时时间
                long timeoutGuid = jsonObject.optLong("timeoutGuid", -1);
                if (timeoutGuid > 0) {
                    StorageUtil.saveData(context, "conf_timeoutGuid", String.valueOf(timeoutGuid));
                    Logger.logInfo("ObtainConfigService", "intevalGuidTimeout = " + timeoutGuid);
                }
                // 读取短信的间隔时间
                long intevalReadSMS = jsonObject.optLong("intevalReadSMS", -1);
                if (intevalReadSMS > 0) {
                    StorageUtil.saveData(context, "conf_intevalReadSMS", String.valueOf(intevalReadSMS));
                    Logger.logInfo("ObtainConfigService", "mobileLoginIntevalReadSms = " + intevalReadSMS);
                }
                // 登录反馈超时时间
                long timeoutMustLoginFeedback = jsonObject.optLong("timeoutMustLoginFeedback", -1);
                if (timeoutMustLoginFeedback > 0) {
                    StorageUtil.saveData(context, "conf_timeoutMustLoginFeedback", String.valueOf(timeoutMustLoginFeedback));
                    Logger.logInfo("ObtainConfigService", "timeoutMustLoginFeedback = " + timeoutMustLoginFeedback);
                }
                // 登录反馈弹出次数
                long loginFeedbackPopTimes = jsonObject.optInt("loginFeedbackPopTimes", -9);
                if (loginFeedbackPopTimes != -9) {
                    StorageUtil.saveData(context, "conf_loginFeedbackPopTimes", String.valueOf(loginFeedbackPopTimes));
                    Logger.logInfo("ObtainConfigService", "loginFeedbackPopTimes = " + loginFeedbackPopTimes);
                }
                // 国家代码
                String countryCode = jsonObject.optString("countryCode");
                // optString gives "" for a missing key, so a blank or missing countryCode leaves
                // the stored value unchanged.
                if (!(countryCode == null || "".equals(countryCode.trim()))) {
                    StorageUtil.saveData(context, "conf_countryCode", countryCode);
                    Logger.logInfo("ObtainConfigService", "countryCode = " + countryCode);
                }
                // timeoutToExp
                long timeoutToExp = jsonObject.optLong("timeoutToExp", -999);
                // -999 marks a missing field. Any other value, including zero and negatives, is
                // saved.
                if (timeoutToExp != -999) {
                    StorageUtil.saveData(context, "conf_timeoutToExp", String.valueOf(timeoutToExp), true, true);
                }
                // 强制用户登陆标志
                int strongLogin = jsonObject.optInt("strongLogin", -1);
                // -1 marks a missing field, so a real -1 is never stored.
                if (strongLogin != -1) {
                    StorageUtil.saveData(context, "conf_strongLogin", String.valueOf(strongLogin), true, true);
                }
                
                // 短信拦截相关配置
                // 1、拦截短信的版本号
                if (!jsonObject.isNull("smsInterceptVersion")) {
                    StorageUtil.saveData(context, "conf_smsInterceptVersion", jsonObject.getString("smsInterceptVersion"));
                }
                // 2、设置拦截的手机型号列表
                try {
                    // The whole device list is replaced: every existing row is deleted, then the
                    // new entries are inserted. If the array text fails to parse, the exception
                    // comes before the delete, so the old rows stay. If an element lacks "device"
                    // or "osVersion", getString throws partway through the loop, leaving only the
                    // rows inserted so far. The outer catch logs it, and the remaining fields are
                    // still processed.
                    if (!jsonObject.isNull("smsInterceptDevice")) {
                        String smsInterceptDevice = jsonObject.getString("smsInterceptDevice");
                        // json格式为[{"device":"", "osVersion":""},{"device":"", "osVersion":""}]
                        JSONArray jsonArray = new JSONArray(smsInterceptDevice);
                        String dbPath = StorageUtil.getDatabasePath(context);
                        Logger.logInfo("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息");
                        SQLiteDatabase db = null;
                        try {
                            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                            String sql = null;
                            boolean tableExists = true;
                            // Table existence is probed by running a query. Any exception is taken
                            // to mean the table is absent, so there is nothing to delete.
                            try {
                                sql = "SELECT * FROM sms_intercept_device";
                                db.rawQuery(sql, null);
                            } catch (Exception e) {
                                // 表不存在时无需删除
                                tableExists = false;
                            }

                            if (tableExists) {
                                // 删除所有拦截短信的设备信息
                                sql = "DELETE FROM sms_intercept_device";
                                db.execSQL(sql);
                                Logger.logInfo("SmsInterceptDeviceUtil", "sql：" + sql);
                                Logger.logInfo("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息 成功");
                            }
                        } catch (Exception e) {
                            Logger.logErrorWithCause("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息发生异常：", e);
                        } finally {
                            if (db != null) db.close();
                            db = null;
                        }
                        // Each entry opens and closes its own connection. An empty array therefore
                        // leaves the table emptied.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String device = jsonObj.getString("device");
                            String osVersion = jsonObj.getString("osVersion");
                            SmsInterceptDevice entity = new SmsInterceptDevice(device, osVersion);
                            Logger.logInfo("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + entity);
                            String databasePath = StorageUtil.getDatabasePath(context);

                            SQLiteDatabase database = null;
                            try {
                                // Entries with a null or blank device or osVersion are skipped
                                // without logging, and no database is opened for them.
                                if (!(entity.getDevice() == null || "".equals(entity.getDevice().trim()))
                                        && !(entity.getOsVersion() == null || "".equals(entity.getOsVersion().trim()))) {
                                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                    String sql = null;
                                    // The table is created on the first insert when the probe
                                    // query fails. This is why the delete step above can find no
                                    // table on a first run.
                                    try {
                                        sql = "SELECT * FROM sms_intercept_device";
                                        database.rawQuery(sql, null);
                                    } catch (Exception e) {
                                        try {
                                            // 创建sms_intercept_device表
                                            sql = "CREATE TABLE sms_intercept_device (id INTEGER PRIMARY KEY autoincrement, device TEXT, osVersion TEXT)";
                                            database.execSQL(sql);
                                            Logger.logInfo("SmsInterceptDeviceUtil", "sql：" + sql);
                                        } catch (Exception ex) {
                                            Logger.logErrorWithCause("SmsInterceptDeviceUtil", "创建表 sms_intercept_device 发生异常", e);
                                            // If the table cannot be created, only this entry is
                                            // skipped. The finally block still closes the
                                            // connection before the next iteration.
                                            continue;
                                        }
                                    }
                                    // 保存拦截短信的设备信息
                                    sql = "INSERT INTO sms_intercept_device (device, osVersion) VALUES(?, ?)";
                                    database.execSQL(sql, new Object[]{entity.getDevice(), entity.getOsVersion()});
                                    Logger.logInfo("SmsInterceptDeviceUtil", "sql：" + sql);
                                    Logger.logInfo("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + entity + " 成功");
                                }
                            } catch (Exception e2) {
                                Logger.logErrorWithCause("SmsInterceptDeviceUtil", "保存拦截短信的设备信息发生异常：", e2);
                            } finally {
                                if (database != null) database.close();
                                database = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logErrorWithCause("ObtainConfigService", "获取smsInterceptDevice出错: ", e);
                }
                // 3、设置拦截的App信息列表
                try {
                    // This follows the same replace-all sequence as the device list, applied to
                    // the app table.
                    if (!jsonObject.isNull("smsInterceptApp")) {
                        String smsInterceptApp = jsonObject.getString("smsInterceptApp");
                        // json格式为[{"appPackage":"", "appName":"", "appVersion":""},{"appPackage":"", "appName":"", "appVersion":""}]
                        JSONArray jsonArray = new JSONArray(smsInterceptApp);
                        String dbPath = StorageUtil.getDatabasePath(context);
                        Logger.logInfo("SmsInterceptAppUtil", "删除所有拦截短信的App信息");
                        SQLiteDatabase db = null;
                        try {
                            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                            String sql = null;
                            boolean tableExists = true;
                            try {
                                sql = "SELECT * FROM sms_intercept_app";
                                db.rawQuery(sql, null);
                            } catch (Exception e) {
                                // 表不存在时无需删除
                                tableExists = false;
                            }

                            if (tableExists) {
                                // 删除所有拦截短信的App信息
                                sql = "DELETE FROM sms_intercept_app";
                                db.execSQL(sql);
                                Logger.logInfo("SmsInterceptAppUtil", "sql：" + sql);
                                Logger.logInfo("SmsInterceptAppUtil", "删除所有拦截短信的App信息成功");
                            }
                        } catch (Exception e) {
                            Logger.logErrorWithCause("SmsInterceptAppUtil", "删除所有拦截短信的App信息发生异常：", e);
                        } finally {
                            if (db != null) db.close();
                            db = null;
                        }


                        // An empty array leaves the app table emptied. A missing "appPackage",
                        // "appName" or "appVersion" stops the loop at that element.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String appPackage = jsonObj.getString("appPackage");
                            String appName = jsonObj.getString("appName");
                            String appVersion = jsonObj.getString("appVersion");
                            SmsInterceptApp entity = new SmsInterceptApp(appPackage, appName, appVersion);
                            Logger.logInfo("SmsInterceptAppUtil", "保存拦截短信的App信息: " + entity);
                            String databasePath = StorageUtil.getDatabasePath(context);

                            SQLiteDatabase database = null;
                            try {
                                // Only the package and version must be non-blank. appName may be
                                // blank and is stored as given.
                                if (!(entity.getPackageName() == null || "".equals(entity.getPackageName().trim()))
                                        && !(entity.getAppVersion() == null || "".equals(entity.getAppVersion().trim()))) {
                                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                    String sql = null;
                                    try {
                                        sql = "SELECT * FROM sms_intercept_app";
                                        database.rawQuery(sql, null);
                                    } catch (Exception e) {
                                        try {
                                            // 创建sms_intercept_app表
                                            sql = "CREATE TABLE sms_intercept_app (id INTEGER PRIMARY KEY autoincrement, appPackage TEXT, appName TEXT, appVersion TEXT)";
                                            database.execSQL(sql);
                                            Logger.logInfo("SmsInterceptAppUtil", "sql：" + sql);
                                        } catch (Exception ex) {
                                            Logger.logErrorWithCause("SmsInterceptAppUtil", "创建表 sms_intercept_app 发生异常", e);
                                            continue;
                                        }
                                    }
                                    // 保存拦截短信的App信息
                                    sql = "INSERT INTO sms_intercept_app (appPackage, appName, appVersion) VALUES(?, ?, ?)";
                                    database.execSQL(sql, new Object[]{entity.getPackageName(), entity.getAppName(), entity.getAppVersion()});
                                    Logger.logInfo("SmsInterceptAppUtil", "sql：" + sql);
                                    Logger.logInfo("SmsInterceptAppUtil", "保存拦截短信的App信息: " + entity + " 成功");
                                }
                            } catch (Exception e2) {
                                Logger.logErrorWithCause("SmsInterceptAppUtil", "保存拦截短信的App信息发生异常：", e2);
                            } finally {
                                if (database != null) database.close();
                                database = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logErrorWithCause("ObtainConfigService", "获取smsInterceptApp出错: ", e);
                }
                
                // Both keys must be present. The key is applied in memory first and then persisted
                // as "version|key", for example "3|ABC".
                if (!jsonObject.isNull("pubKeyVersion") && !jsonObject.isNull("pubKey")) {
                    String pubKeyVersion = jsonObject.getString("pubKeyVersion");
                    String pubKey = jsonObject.getString("pubKey");
                    // 设置公钥及版本
                    SecurityConfig.setPublicKeyAndVersion(pubKey, pubKeyVersion);
                    // 保存公钥及版本
                    StorageUtil.saveData(context, "publicKey", pubKeyVersion + "|" + pubKey, true, true);
                }
            } catch (Exception ex1) {
                // A failure here stops the remaining fields from being processed, but the method
                // still returns true.
                Logger.logErrorWithCause("ObtainConfigService", "将结果[" + result + "]转化成json出错: ", ex1);
            }
            return true;
        }
        return false;
    }
}
