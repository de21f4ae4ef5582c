/*
 * Plain holder of version fields, all public Strings.
 */
package com.caldetro.yuju.model;

public class VersionObject {

	public String id;
	public String os;
	public String ver;
	public String updatetime;
	public String state;
	public String link;
}
