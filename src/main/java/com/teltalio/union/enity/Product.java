package com.teltalio.union.enity;

import java.io.Serializable;

/**
 * 提现页可带的商品（页面不读取其内容）。
 */
public class Product implements Serializable {
}
