/*
 * Carries two StatisticsObj blocks, obj1 and obj2, of identical shape; each holds five counts as
 * strings that callers parse before summing.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

/**
 * 运单统计
 */
public class StatisticsEntity extends BaseEntity{
	
	@Expose
	public StatisticsObj obj1;
	@Expose
	public StatisticsObj obj2;
	
	public  class StatisticsObj extends BaseEntity{
		@Expose
		public String DHCOUNT;
		@Expose
		public String FHCOUNT;
		@Expose
		public String DHCARS;
		@Expose
		public String KKCOUNT;
		@Expose
		public String FHCARS;
	}
	
	
}
