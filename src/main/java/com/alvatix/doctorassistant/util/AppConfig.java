/*
 * Holds app-wide constants: result codes, gender and visit-status codes, the image folder, and
 * server endpoints built by joining strings onto one base address.
 */
package com.alvatix.doctorassistant.util;

public class AppConfig {
	// 网络异常
	public static int NO_NETWORK = 2457;
	// 服务器异常
	public static int NO_SERVICE = 2184;
	// json解析异常
	public static int ERROR_JSON = 1911;
	// 缺省部分必须参数
	public static int NO_MUST = 1638;
	// 接入接口成功
	public static int SUCCESS = 0;

	public static String IMAGEPATH = "/DoctorAssistant/images/";

	public static String USER_ID = "userid";

	// 男性
	public static final String MALE = "1";

	// 女性
	public static final String FEMALE = "2";

	// 已就诊
	public static final String PATIENT_CURE_SUCCESS = "2";

	// 就诊中
	public static final String PETIENT_CURING = "1";

	// 未就诊
	public static final String PATIENT_WAITTING_CURE = "0";

	// 多点执业
	public static final String CURE_TYPE_DUODIAN = "1";

	// 会诊
	public static final String CURE_TYPE_HUIZHEN = "2";
	
    // 服务器地址，可由系统属性 doctorassistant.server 指定
    public static String SERVER = System.getProperty("doctorassistant.server", "http://www.clinic-app.example");
    /**
     * Joined once when the class initializes, so reassigning SERVER later leaves URL and WEBURL on
     * the old base; set the system property before first use.
     */
    public static String URL = SERVER + "/api/doctorinterface.aspx";
    public static String WEBURL = SERVER + "/api/webinterface.aspx";
 // 软件介绍
 	public static String IntroduceURL = WEBURL
 			+ "?op=SoftwareIntroduction&type=1";
 	// 医聘软件使用协议
	public static String OpBookURL = WEBURL + "?op=UserRotocol&type=1";
	/**
	 * Each page URL adds an op query to WEBURL, so it keeps WEBURL's base from initialization.
	 */
	public static String UserRuleURL = WEBURL + "?op=OperationManual&type=1";
	 // 活动详细
	 public static String ADURL = WEBURL;
}
