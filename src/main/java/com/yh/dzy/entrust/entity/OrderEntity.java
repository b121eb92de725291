package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderEntity extends BaseEntity{
	@Expose
	public List<OrderStatus> tips;
	@Expose
	public List<OrderItem> list;
	@Expose
	public int totalPage;

	/**
	 * Per-status order counts shown alongside the list; COUNT stays 0 when the key is absent.
	 */
	public class OrderStatus
	{
		/** 订单状态信息ID */
		@Expose
		public String ORDER_STATUS;
		/** 该状态订单数量 */
		@Expose
		public int COUNT;
	}
	/**
	 * Non-static inner class, so Java serialization of an OrderItem also tries to write its
	 * enclosing OrderEntity, which must then be Serializable too.
	 */
	public class OrderItem implements Serializable
	{
		/** 发货单位 卖方版返回该字段*/
		@Expose
		public String CZ_ID;
		/** 运单ID 卖方版返回该字段*/
		@Expose
		public String P_ORDER_ID;
		/** 在途量 卖方版返回该字段*/
		@Expose
		public double LEAVE_COUNT;
		/** 货运单号 卖方版返回该字段*/
		@Expose
		public String TRAN_BILL_ID;
		/** 经办人姓名 卖方版返回该字段*/
		@Expose
		public String TRAN_USER_NAME;
		@Expose
		public String ORDER_EVALUATE_ID;
		@Expose
		public String TRAN_USER_ID;
		/** 运单订单状态,0:已发货,1:待确认,2:已收货,3:订单关闭 卖方版返回该字段*/
		@Expose
		public String TRAN_BILL_STATUS;
		/** 运单订单状态CN */
		@Expose
		public String TRAN_BILL_STATUS_CN;
		/** 抢单ID 卖方版返回该字段*/
		@Expose
		public String GRAB_SINGLE_ID;
		/** 货主用户ID 卖方版返回该字段*/
		@Expose
		public String GOODS_USER_ID;
		/** 承运人单位名称 卖方版返回该字段*/
		@Expose
		public String CZ_ENT_NAME;
		/** 货主单位 卖方版返回该字段*/
		@Expose
		public String GOODS_ENT_NAME;
		/** 中文小写 卖方版返回该字段*/
		@Expose
		public String UPPER_CAPITAL;
		/**
		 * ORDER_ID and ORDER_EVALUATE_ID also appear in lower case below; JSON keys are matched
		 * case-sensitively, so each binds only its own spelling.
		 */
		@Expose
		public String ORDER_ID;
		/** 订单号 卖方版返回该字段*/
		@Expose
		public String ORDER_NO;
		/** 订单来源:ZR_DZY:指尖主容,JY_APP:交易版,CZ_APP:承运版 卖方版返回该字段*/
		@Expose
		public String ORDER_SOURCE;
		@Expose
		public String ORDER_SOURCE_CN;
		/** 品种价 卖方版返回该字段*/
		@Expose
		public double PRODUCT_PRICE;
		/** 品种数量 卖方版返回该字段*/
		@Expose
		public double PRODUCT_COUNT;
		/** 品种价格单位 卖方版返回该字段*/
		@Expose
		public String PRODUCT_PRICE_UNIT;
		/** 品种价格单位CN 卖方版返回该字段*/
		@Expose
		public String PRODUCT_PRICE_UNIT_CN;
		/** 品种名称 卖方版返回该字段*/
		@Expose
		public String PRODUCT_NAME;
		/** 品种 卖方版返回该字段*/
		@Expose
		public String PRODUCT_ID;
		/** @ORDER_STATUS_CN:订单状态CN*/
		@Expose
		public String ORDER_STATUS_CN;
		/** @ORDER_STATUS:订单状态*/
		@Expose
		public String ORDER_STATUS;
		/** @ORDER_EVALUATE_ID: 订单评价ID*/
		@Expose
		public String order_evaluate_id;
		/** 订单生成的时间*/
		@Expose
		public long ALLOT_TIME;
		/*** @REVOKE_APPLY_USER_ID:撤销申请用户ID*/
		@Expose
		public String REVOKE_APPLY_USER_ID;
		/** @REVOKE_APPLY_STATUS_CN: 撤销申请状态CN*/
		@Expose
		public String REVOKE_APPLY_STATUS_CN;
		/** @REVOKE_APPLY_STATUS:撤销申请撤销申请状态*/
		@Expose
		public String REVOKE_APPLY_STATUS;
		/** @REVOKE_APPLY_ID:撤销申请主键*/
		@Expose
		public String REVOKE_APPLY_ID;
		/** @PLATE_TYPE: 车牌类型*/
		@Expose
		public String PLATE_TYPE;
		/** @PLATE_PROVINCE_CN:车牌省份CN*/
		@Expose
		public String PLATE_PROVINCE_CN;
		/** @PLATE_NO:车牌号*/
		@Expose
		public String PLATE_NO;
		/** @HEAD_URL: 承运人头像*/
		@Expose
		public String HEAD_URL;
		@Expose
		public String AUTH_TYPE;
		/** @ARRIVED_TIME: 预计达到时间*/
		@Expose
		public String ARRIVED_TIME;
		/** @ARRIVED_PLACE: 预计达到地点*/
		@Expose
		public String ARRIVED_PLACE;
		/** @START_TIME:出发时间*/
		@Expose
		public String START_TIME;
		/** @START_PLACE: 出发地点*/
		@Expose
		public String START_PLACE;
		/** @CREATE_TIME: 创建时间*/
		@Expose
		public long CREATE_TIME;
		/**
		 * Epoch-style long like CREATE_TIME; a missing key leaves 0, not null.
		 */
		@Expose
		public long STATUS_CHANGE_TIME;
	}
}
