/*
 * Holds the decoded reply of a goods-source search: a single GoodsItem in obj or a page of them in
 * list, with totalPage and a top-level PICS list of name and path pairs. Nearly all GoodsItem
 * fields are strings, even fees, counts and coordinates, so callers must parse them before doing
 * arithmetic.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchGoodsEntity extends BaseEntity{

	@Expose
	public GoodsItem obj;
	@Expose
	public List<GoodsItem> list;
	/**
	 * Top-level picture list, separate from GoodsItem.PICS, which is a single String rather than a
	 * list.
	 */
	@Expose
	public List<PICS> PICS;
	@Expose
	public int totalPage;
	
	public class PICS{
		@Expose
		public String NAME;
		@Expose
		public String PATH;
	}
	
	public class GoodsItem extends BaseEntity{
		@Expose
		public String ORDER_ID;
		@Expose
		public String PROD_TYPE_CN;
		@Expose
		public String LOAD_ADDR;
		@Expose
		public String DAY_MIN_SEND;
		@Expose
		public String UNLOAD_FEE;
		@Expose
		public String CARGO_RES_ID;
		@Expose
		public String LOAD_LONGITUDE;
		@Expose
		public String LOAD_REMARK;
		@Expose
		public String UNLOAD_REMARK;
		@Expose
		public String REMARK;
		@Expose
		public String LOAD_FEE;
		@Expose
		public String IS_ABLE_DELETE;
		@Expose
		public String SHOW_SCOPE_CN;
		@Expose
		public String SHOW_SCOPE;
		@Expose
		public String IS_BARGAIN_CN;
		@Expose
		public String IS_BARGAIN;
		@Expose
		public String DAY_PENALIZE;
		@Expose
		public String NORMAL_LOSS;
		@Expose
		public String TRAN_FEE;
		@Expose
		public String USE_COUNT;
		
		
		/**
		 * LEAVE_COUNT, CREATE_TIME and GRAB_ORDER_AMOUNT are the only non-string fields of this
		 * class; a key missing from the reply leaves them at zero rather than null.
		 */
		@Expose
		public double LEAVE_COUNT;
		@Expose
		public long CREATE_TIME;
		@Expose
		public String CREATOR;
		@Expose
		public String PROD_TYPE;
		@Expose
		public String PROD_ID;
		@Expose
		public String OVER_CLAIMS;
		@Expose
		public String PROD_STATUS_CN;
		@Expose
		public String PROD_STATUS;
		@Expose
		public String NAME;
		@Expose
		public String DD_COUNT;
		@Expose
		public String GOODS_CODE;
		@Expose
		public String ENT_NAME;
		@Expose
		public String END_TIME;
		@Expose
		public String START_TIME;
		/**
		 * LOAD_LATITUDE (装货地点纬度)
		 */
		@Expose
		public String LOAD_LATITUDE;
		@Expose
		public String GOODS_COUNT;
		@Expose
		public String IS_BILL_CN;
		@Expose
		public String IS_BILL;
		@Expose
		public String GOODS;
		@Expose
		public String GOODS_UNIT_CN;
		@Expose
		public String GOODS_UNIT;
		@Expose
		public String GOODS_CN;
		@Expose
		public String PHONE;
		/**
		 * Shares its name with the outer PICS class but holds one string here.
		 */
		@Expose
		public String PICS;
		@Expose
		public String UNLOAD_ADDR;
		/**
		 * UNLOAD_LATITUDE (卸货地点纬度)
		 */
		@Expose
		public String UNLOAD_LATITUDE;
		/**
		 * (卸货地点经度)
		 */
		@Expose
		public String UNLOAD_LONGITUDE;

		@Expose
		public double GRAB_ORDER_AMOUNT;

	}
}
