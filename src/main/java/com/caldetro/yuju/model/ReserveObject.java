package com.caldetro.yuju.model;

/**
 * 订单详情（get_discorderdetail），字段与 OrderObject 相同
 */
public class ReserveObject extends OrderObject {
}
