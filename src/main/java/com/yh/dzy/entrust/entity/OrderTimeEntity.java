/*
 * Decodes an order's log as a list of TimeEntity entries; each entry points back to its order
 * through ORDER_ID and records who acted, when, and status texts.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderTimeEntity extends BaseEntity{

	@Expose
	public List<TimeEntity> list;
	public class TimeEntity {
		@Expose
		/** 订单状态记录流水id */
		public String ORDER_LOG_ID;
		@Expose
		/** 主表订单id */
		public String ORDER_ID;
		@Expose
		/** 操作时间 */
		public long OP_TIME;
		@Expose
		/** 操作人员 */
		public String OP_USER_CN;
		@Expose
		/** 操作备注 */
		public String OP_REMARK;
		@Expose
		/** 操作前订单状态 */
		public String ORDER_STATUS_CN;
		@Expose
		/** 操作后订单类型 */
		public String OP_TYPE_CN;
	}
}
