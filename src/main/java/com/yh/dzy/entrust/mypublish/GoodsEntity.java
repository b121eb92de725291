/*
 * Model for one page of published goods parsed from a server reply: a list of Goods rows and the
 * page count, plus whatever BaseEntity adds. Every field carries @Expose, so Gson reads and writes
 * it when set to honor that annotation. Field names match the JSON keys exactly, upper case
 * included.
 */
package com.yh.dzy.entrust.mypublish;

import com.google.gson.annotations.Expose;
import com.yh.dzy.entrust.entity.BaseEntity;

import java.util.List;

public class GoodsEntity extends BaseEntity{
	
	/**
	 * Rows of this page; stays null when the reply has no list key.
	 */
	@Expose
	public List<Goods> list;
	
	/**
	 * Page count reported by the server; stays 0 when the key is missing.
	 */
	@Expose
	public int totalPage;

	/**
	 * One published goods record. The field types are mixed: CREATE_TIME and CONFIRM_TIME are long
	 * while START_TIME and END_TIME are strings, and counts such as GOODS_COUNT are strings while
	 * TRAN_FEE and TRAN_WEIGHT are floats, so the JSON must supply numbers or text to match.
	 */
	public class Goods {
		/** 资源id*/
		@Expose
		public String PROD_ID;
		/** 资源代码*/
		@Expose
		public String GOODS_CODE;
		/** 发布人*/
		@Expose
		public String CREATOR;
		/** 联系电话*/
		@Expose
		public String PHONE;
		/** 发布人名称*/
		@Expose
		public String NAME;
		/** 企业名称*/
		@Expose
		public String ENT_NAME;
		/** 承运人ID*/
		@Expose
		public String CARGO_RES_ID;
		/** 创建时间*/
		@Expose
		public long CREATE_TIME;
		/** 承运人确认时间*/
		@Expose
		public long CONFIRM_TIME;
		/** 开始时间*/
		@Expose
		public String START_TIME;
		/** 结束时间*/
		@Expose
		public String END_TIME;
		/** 货物id*/
		@Expose
		public String GOODS;
		/** 货物*/
		@Expose
		public String GOODS_CN;
		/** 运费*/
		@Expose
		public float TRAN_FEE;
		/** 运吨*/
		@Expose
		public float TRAN_WEIGHT;
		/** 装货费用*/
		@Expose
		public String LOAD_FEE;
		/** 卸货费用*/
		@Expose
		public String UNLOAD_FEE;
		/** 每日最小发货量*/
		@Expose
		public String DAY_MIN_SEND;
		/** 定额价格*/
		@Expose
		public String NORMAL_LOSS;
		/** 是否有定额损耗*/
		@Expose
		public String OVER_CLAIMS;
		/** 是否开票*/
		@Expose
		public String IS_BILL;
		/** 是否开票中文*/
		@Expose
		public String IS_BILL_CN;
		/** 查看范围*/
		@Expose
		public String SHOW_SCOPE;
		/** 查看范围中文*/
		@Expose
		public String SHOW_SCOPE_CN;
		/** 是否有压车费*/
		@Expose
		public String DAY_PENALIZE;
		/** 是否议价*/
		@Expose
		public String IS_BARGAIN;
		/** 是否议价中文*/
		@Expose
		public String IS_BARGAIN_CN;
		/** 装货地点*/
		@Expose
		public String LOAD_ADDR;
		/** 装货经纬度*/
		@Expose
		public String LOAD_LATITUDE;;
		/** 装货经纬度*/
		@Expose
		public String LOAD_LONGITUDE;
		/** 装货说明*/
		@Expose
		public String LOAD_REMARK;
		/** 卸货地点*/
		@Expose
		public String UNLOAD_ADDR;
		/** 卸货经纬度*/
		@Expose
		public String UNLOAD_LATITUDE;
		/** 卸货经纬度*/
		@Expose
		public String UNLOAD_LONGITUDE;
		/** 卸货说明*/
		@Expose
		public String UNLOAD_REMARK;
		/** 备注*/
		@Expose
		public String REMARK;
		/** 货物单位*/
		@Expose
		public String GOODS_UNIT;
		/** 货物单位中文*/
		@Expose
		public String GOODS_UNIT_CN;
		/** 状态*/
		@Expose
		public String PROD_STATUS;
		/** 状态中文*/
		@Expose
		public String PROD_STATUS_CN;
		/** 产品类型*/
		@Expose
		public String PROD_TYPE;
		/** 产品类型中文*/
		@Expose
		public String PROD_TYPE_CN;
		/** 图片*/
		@Expose
		public String PICS;
		/** 货物数量*/
		@Expose
		public String GOODS_COUNT;
		/** 剩余数量*/
		@Expose
		public String LEAVE_COUNT;
		/** 已用数量*/
		@Expose
		public String USE_COUNT;
		
	}
}
