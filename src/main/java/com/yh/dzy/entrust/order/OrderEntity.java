/*
 * Holds a page of orders parsed from a server reply: totalPage and a list of GoodOrder records.
 * Each record carries order, product, route, price, status and revoke-request fields. The @Expose
 * marks let Gson include these fields when it is set to skip unmarked ones. GoodOrder is
 * Serializable, so both evaluation screens in this package can read one order back from their
 * Intent extras under "Order".
 */
package com.yh.dzy.entrust.order;

import com.google.gson.annotations.Expose;
import com.yh.dzy.entrust.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class OrderEntity extends BaseEntity {
	public class GoodOrder implements Serializable {
		@Expose
		public String ORDER_NO;
		@Expose
		public String PRODUCT_ID;
		@Expose
		public String PRODUCT_COUNT;
		@Expose
		public String ORDER_STATUS_CN;
		@Expose
		public String LEAVE_COUNT;
		@Expose
		public String ORDER_ID;
		@Expose
		public String REVOKE_APPLY_ID;
		/**
		 * This is the only numeric field; counts, prices and the other times are kept as strings.
		 */
		@Expose
		public long CREATE_TIME;
		@Expose
		public String START_TIME;
		@Expose
		public String ARRIVED_TIME;
		@Expose
		public String TRAN_USER_ID;
		@Expose
		public String ORDER_SOURCE;
		@Expose
		public String PRODUCT_NAME;
		@Expose
		public String GOODS_USER_ID;
		@Expose
		public String USER_TYPE;
		@Expose
		public String ARRIVED_PLACE;
		@Expose
		public String PRODUCT_PRICE;
		@Expose
		public String START_PLACE;
		@Expose
		public String PRODUCT_PRICE_UNIT_CN;
		@Expose
		public String REVOKE_APPLY_STATUS;
		@Expose
		public String ORDER_SOURCE_CN;
		@Expose
		public String ENT_NAME;
		@Expose
		public String order_evaluate_id;
		@Expose
		public String PRODUCT_PRICE_UNIT;
		@Expose
		public String REVOKE_APPLY_USER_ID;
		@Expose
		public String GOODS_ENT_NAME;
		@Expose
		public String TRAN_USER_NAME;

		@Expose
		public String ORDER_STATUS;
		@Expose
		public String P_ORDER_ID;
		@Expose
		public String GRAB_SINGLE_ID;
	}
	@Expose
	public int totalPage;
	@Expose
	public List<GoodOrder> list;
}
