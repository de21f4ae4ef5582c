/*
 * Holds a cart item's name, quantity and price as text, plus webservice.
 */
package com.caldetro.yuju.model;

/**
 * 购物车的商品；webservice 是用户协议的 HTML
 */
public class ShopingObject {
	public String goods_name;
	public String quantity;
	public String price;
	public String webservice;
}
