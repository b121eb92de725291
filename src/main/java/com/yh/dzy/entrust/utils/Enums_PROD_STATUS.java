package com.yh.dzy.entrust.utils;

/**
 * 类说明	商品状态
 */
public class Enums_PROD_STATUS {

	/**
	 * 订单状态
	 */
	public static enum STATUS{
		//	0草稿，1已发布,2已成形，3待确认，4已删除
		CG, YFB, YCX, DQR, SC
	}
}
