/*
 * Serializable holder of a news item, with all String fields and no declared serialVersionUID.
 */
package com.caldetro.yuju.model;

import java.io.Serializable;

public class NewsObject implements Serializable {

	public String id;

	public String title;
	public String content;
	public String issource;
	public String seller_id;
	public String seller_pic;
	public String create_date;
	public String create_time;
	public String flag;
}
