/*
 * Gson model of an advertisement list response: the shared return code and message plus a list of
 * ad entries.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 广告实体类
 *
 */
public class ADEntity extends BaseEntity {
	@Expose
	public List<ADItemEntity> adList;
	
	/**
	 * One ad, with its image and click URLs, open type, target object, sponsor, validity flag and
	 * window, and creation info. Times are longs and the flags are ints.
	 */
	public class ADItemEntity{
		@Expose
		public String AD_ID;
		@Expose
		public String AD_NAME;
		@Expose
		public String AD_URL;
		@Expose
		public String CLICK_URL;
		@Expose
		public String OPEN_TYPE;
		@Expose
		public String OBJ_ID;
		@Expose
		public String OBJ_NAME;
		@Expose
		public String SPONSOR;
		@Expose
		public int VALID_STATUS;
		@Expose
		public long CREATE_TIME;
		@Expose
		public String CREATOR;
		@Expose
		public long VALID_TIME_START;
		@Expose
		public long VALID_TIME_END;
		@Expose
		public int DEL_FLAG;
	}
}
