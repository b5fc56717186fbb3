package com.quararex.woa;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class LoginConstants
{
    private static int mode;
    public static String currentLoginType;
    public static String autoLoginType;
    public static String customMobileLoginType;
    public static String mobileAutoLoginType;
    public static String mobileLoginType;
    public static String pwdLoginType;
    public static String eCardLoginType;
    public static String eKeyLoginType;
    public static String ptVerifyCodeLoginType;
    public static String fastLoginType;
    public static String expLoginType;
    public static String validateCodeLoginType;
    public static String initAction;
    public static String callbackAction;
    public static String loginFeedBackAction;
    public static String codeKey;
    public static String loginOkAction;
    public static String resultCodeKey;
    public static String tokenKey;
    private static boolean tempConfig;
    private static String pending;
    private static String lastUserId;
    private static boolean busy;
    private static String deviceId;
    private static Context appContext;

    static {
    	mobileLoginType = "mobileLogin";
    	
    	customMobileLoginType = "customMobileLogin";
    	
		/**
		 * 验证码登录
		 */
    	validateCodeLoginType = "validateCodeLogin";

		/** 
		 * 用户名，密码登录
		 */
    	pwdLoginType = "pwdLogin";
    	
		/** 
		 * 密宝登录
		 */
    	eKeyLoginType = "eKeyLogin";
    	
		/** 
		 * 安全卡登录
		 */
    	eCardLoginType = "eCardLogin";
    	
		/** 
		 * 体验帐号登录
		 */
    	expLoginType = "expLogin";
    	
		/** 
		 * 手机号短信验证登录
		 */
    	ptVerifyCodeLoginType = "ptVerifyCodeLogin";
    	
		/** 
		 * 快速登录
		 */
    	fastLoginType = "fastLogin";
    	
		/** 
		 * 自动登录
		 */
    	autoLoginType = "autoLogin";
    	
    	mobileAutoLoginType = "mobileAutoLogin";
    	
    	/** 
    	 * 当前登录类型
    	 */
    	currentLoginType = null;
    	
    	initAction = "init";
    	
    	callbackAction = "callback";
    	
    	loginFeedBackAction = "loginFeedBack";
    	
    	/** 
    	 * code的键 
    	 */
    	codeKey = "code";
    	
    	loginOkAction = "loginOk";
    	
    	resultCodeKey = "resultCode";
    	
    	tokenKey = "token";

    	// true only when a non-production host table is in use
    	tempConfig = WoaConfig.defaultHosts != WoaConfig.hosts;
    	pending = "";
    	mode = 1;
    	lastUserId = "";
    	busy = false;
    }
    
    public final static void initDeviceId(final Context context)
    {
        if(!tempConfig)
            return;
        appContext = context;
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null)
                deviceId = telephonyManager.getDeviceId();
        }
        catch(Exception exception)
        {
            Logger.logErrorWithCause("AutoTestSender", "e", exception);
        }
    }
}
