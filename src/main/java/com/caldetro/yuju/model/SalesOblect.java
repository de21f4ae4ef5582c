/*
 * Holds one count as text, read through getCounts.
 */
package com.caldetro.yuju.model;

/**
 * 收藏记录数
 */
public class SalesOblect {
	public String counts;

	public String getCounts() {
		return counts;
	}
}
