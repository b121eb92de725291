/*
 * Holds the decoded reply for goods-source records: one GoodsItem in obj or several in list, each
 * with its loading and unloading places, fees, quantities and a list of attached pictures. Every
 * field carries Gson's @Expose, so Gson reads and writes it even when set to skip fields that lack
 * the annotation.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderGoodsEntity extends BaseEntity{
	
	/**
	 * Filled when the reply carries a single goods record; list holds the many-record form of the
	 * same type.
	 */
	@Expose
	public GoodsItem obj;
	@Expose
	public List<GoodsItem> list;
	
	/**
	 * Non-static inner class, so building one in code needs an enclosing instance (entity.new
	 * GoodsItem()); it also carries whatever fields BaseEntity declares.
	 */
	public class GoodsItem extends BaseEntity implements Serializable{
		@Expose
		public String USE_COUNT;
		@Expose
		public String CARGO_RES_ID;//货源编号
		/**
		 * PROD_TYPE_CN:货物类型CN
		 */
		@Expose
		public String PROD_TYPE_CN;
		/**
		 * LOAD_ADDR 装货地点
		 */
		@Expose
		public String LOAD_ADDR;
		@Expose
		public String LOAD_REMARK;
		@Expose
		public String UNLOAD_REMARK;
		/**
		 * SHOW_SCOPE_CN:信息发布范围CN
		 */
		@Expose
		public String SHOW_SCOPE_CN;
		/**
		 * SHOW_SCOPE:信息发布范围
		 */
		@Expose
		public String SHOW_SCOPE;
		@Expose
		public float NORMAL_LOSS;
		@Expose
		public String NORMAL_LOSS_TYPE;
		@Expose
		public String ORDER_ID;
		/**
		 * Pictures for this record; each PICS entry adds PICTURES_ID next to the path and name.
		 */
		@Expose
		public List<PICS> PICS;
		public class PICS implements Serializable{
			@Expose
			public String PATH;
			@Expose
			public String NAME;
			@Expose
			public String PICTURES_ID;
		}
		/**
		 * IS_BARGAIN_CN:是否可砍价
		 */
		@Expose
		public String IS_BARGAIN_CN;
		/**
		 * IS_BARGAIN:是否可砍价标识字段
		 * 1: 可砍价,0:不可砍价
		 */
		@Expose
		public String IS_BARGAIN;
		/***
		 * PROD_TYPE:货物类型
		 */
		@Expose
		public String PROD_TYPE;
		/**
		 * PROD_ID 品种ID
		 */
		@Expose
		public String PROD_ID;
		/**
		 * Amounts and fees here are float, while SearchGoodsEntity.GoodsItem declares the same
		 * keys as String, so values moved between the two need conversion.
		 */
		@Expose
		public float GOODS_COUNT;
		@Expose
		public float DAY_PENALIZE;
		@Expose
		public float DAY_MIN_SEND;
		@Expose
		public float OVER_CLAIMS;
		@Expose
		public float TRAN_FEE;
		@Expose
		public float LOAD_FEE;
		@Expose
		public float UNLOAD_FEE;
		@Expose
		public String IS_BILL_CN;
		@Expose
		public String IS_BILL;
		@Expose
		public String CREATOR;
		@Expose
		public long CREATE_TIME;
		@Expose
		public String PROD_STATUS_CN;
		@Expose
		public String PROD_STATUS;
		@Expose
		public String NAME;
		@Expose
		public String ENT_NAME;
		@Expose
		public String END_TIME;
		@Expose
		public String START_TIME;
		@Expose
		public float COUNT;
		@Expose
		public float LEAVE_COUNT;
		@Expose
		public String GOODS_UNIT;
		@Expose
		public String GOODS_UNIT_CN;
		@Expose
		public String REMARK;
		@Expose
		public String GOODS_CODE;
		@Expose
		public String GOODS_CN;
		@Expose
		public String GOODS;
		@Expose
		public String PHONE;
		@Expose
		public float LOAD_LONGITUDE;
		@Expose
		public float LOAD_LATITUDE;
		@Expose
		public String UNLOAD_ADDR;
		@Expose
		public float UNLOAD_LONGITUDE;
		@Expose
		public float UNLOAD_LATITUDE;
		
	}
	
	
	
	
}
