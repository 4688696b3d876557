package com.teltalio.model;

/**
 * 快捷支付订单（只作字段类型）。
 */
public class UnionFastParamOrder {
}
