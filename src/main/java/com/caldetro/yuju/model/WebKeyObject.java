/*
 * Plain holder of configuration values, all public Strings with no methods. Any code holding an
 * instance can read or overwrite them.
 */
package com.caldetro.yuju.model;

public class WebKeyObject {

	public String id;
	public String iphone_id;
	public String android_id;
	public String master_secret_s;
	public String master_secret_u;
	public String zfb_key;
	public String zfb_mek;
	public String baiduandr_user;
	public String baiduandr_seller;
	public String baiduios_user;
	public String baiduios_seller;
	public String baiduyun;
	public String erweim;
	public String geotable_id;
	public String jpush_seller;
	public String jpush_user;
}
