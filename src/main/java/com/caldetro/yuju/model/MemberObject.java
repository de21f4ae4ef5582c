/*
 * Holds a member's profile as plain text fields, all public. The getters and the setters for name,
 * amount and integral only read or write those fields, with no checks or conversion, so numbers
 * such as amount stay strings exactly as set.
 */
package com.caldetro.yuju.model;

/**
 * 会员（登录用户）；商家分类（getSellerCategory）也用它的 id、name。
 * count 是 findUsername 查到的数量。
 */
public class MemberObject {
	public String id;
	public String name;
	public String cell_no;
	public String avatar;
	public String sex;
	public String birthday;
	public String hometown;
	public String long_location;
	public String amount;
	public String integral;
	public String count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCell_no() {
		return cell_no;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getCount() {
		return count;
	}
}
