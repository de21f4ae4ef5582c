package com.caldetro.yuju.utils;

/**
 * 服务器地址。全部取自一个设置：Java 系统属性 yuju.server（默认本机 http://localhost:8080，结尾不带 /）。
 */
public class Constant {
	public static String SERVER = System.getProperty("yuju.server", "http://localhost:8080");
	// 接口地址，参数 fun 加各自的参数
	public static String URL = SERVER + "/api";
	// 短信验证码，参数 phone、code
	public static String codeURL = SERVER + "/sms";
	// 周边商家检索
	public static String BAIDUURL1 = SERVER + "/geosearch";
	// 头像上传
	public static String API = SERVER + "/upload";
	// 图片地址前缀
	public static String DOWNLOAD = SERVER + "/uploadpic/";
	// 最近一次检查到的网络状态
	public static boolean NET_STATUS;
}
