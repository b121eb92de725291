/*
 * Model for one page of grab-order records from the server: a list of GrabGoods rows and the total
 * page count, on top of BaseEntity, with every field marked @Expose for Gson.
 */
package com.yh.dzy.entrust.mypublish;

import com.google.gson.annotations.Expose;
import com.yh.dzy.entrust.entity.BaseEntity;

import java.util.List;

public class GrabGoodsEntity extends BaseEntity{
	
	/**
	 * Rows of this page; stays null when the reply has no list key.
	 */
	@Expose
	public List<GrabGoods> list;
	
	@Expose
	public int totalPage;
	
	/**
	 * One grab-order record linking a goods owner, a carrier and a product. Unlike the goods
	 * model, START_TIME and END_TIME here are long values, and STATUS is a boolean while
	 * GRAB_SINGLE_STATUS holds the coded status text.
	 */
	public class GrabGoods {

		/** 抢单id*/
		@Expose
		public String GRAB_SINGLE_ID;
		/** 货主用户id */
		@Expose
		public String GOODS_USER_ID;
		/** 承运户用id*/
		@Expose
		public String TRAN_USER_ID;
		/** 产品id*/
		@Expose
		public String PRODUCT_ID;
		/** 创建时间*/
		@Expose
		public long CREATE_TIME;
		/** 开始时间*/
		@Expose
		public long START_TIME;
		/** 结束时间*/		
		@Expose
		public long END_TIME;
		/** 运费*/
		@Expose
		public float TRAN_FEE;
		/** 运吨*/
		@Expose
		public float TRAN_WEIGHT;
		/** 运吨单位*/
		@Expose
		public String TRAN_WEIGHT_UNIT;
		/** 运吨单位中文*/
		@Expose
		public String TRAN_WEIGHT_UNIT_CN;
		/** 抢单类型*/
		@Expose
		public String GRAB_SINGLE_TYPE;
		/** 抢单类型中文*/
		@Expose
		public String GRAB_SINGLE_TYPE_CN;
		/** 抢单状态*/
		@Expose
		public String GRAB_SINGLE_STATUS;
		/** 抢单状态中文*/
		@Expose
		public String GRAB_SINGLE_STATUS_CN;
		/** 装货地址*/
		@Expose
		public String LOAD_ADDR;
		/** 货物ID*/
		@Expose
		public String GOODS_CODE;
		/** 货物名称*/
		@Expose
		public String GOODS_NAME;
		/** 卸货地址*/
		@Expose
		public String UNLOAD_ADDR;
		/** 备注*/
		@Expose
		public String REMARK;
		/** 货主企业名称*/
		@Expose
		public String GOODS_ENT_NAME;
		/** 承运人姓名*/
		@Expose
		public String TRAN_USER_NAME;
		/** 承运企业名称*/
		@Expose
		public String TRAN_ENT_NAME;
		/** 状态*/
		@Expose
		public boolean STATUS;
		/** 确认时间*/
		@Expose
		public long CONFIRM_TIME;
	}

	
}
