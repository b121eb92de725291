/*
 * Holds one user's profile as decoded by Gson: account, identity, vehicle, certification and order
 * statistics, with many codes paired with a _CN display text, such as PLATE_TYPE and
 * PLATE_TYPE_CN.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class UserDetailEntity extends BaseEntity{

	/**
	 * Counts, points and times are primitives, so a key missing from the reply reads as zero
	 * instead of null.
	 */
	@Expose
	public long REG_TIME;
	@Expose
	public String USER_TYPE;
	@Expose
	public String AUTH_ID;
	@Expose
	public long USER_POINT;
	@Expose
	public String PASSWORD;
	@Expose
	public String RUN_LICENCE_URL;
	@Expose
	public String AUTH_STATUS;
	@Expose
	public String PLATE_NO;
	@Expose
	public String CAR_TYPE_CN;
	@Expose
	public String HEAD_URL;
	@Expose
	public String UPPER_CAPITAL_CN;
	@Expose
	public String UPPER_CAPITAL;
	@Expose
	public String NICK_NAME;
	@Expose
	public String NAME;
	@Expose
	public int CAR_TRUCK;
	@Expose
	public String TRUCK_UNIT_CN;
	@Expose
	public String MY_INVOTE_CODE;
	@Expose
	public String ID_URL;
	@Expose
	public int RECEIVE_ORDER_AMOUNT;
	@Expose
	public String CAR_URL;
	@Expose
	public String LICENSE_URL;
	@Expose
	public String DRIVING_LICENCE_NO;
	@Expose
	public int UN_READ_MESSAGE;
	@Expose
	public String PLATE_PROVINCE_CN;
	@Expose
	public String PLATE_PROVINCE;
	@Expose
	public String PHONE;
	@Expose
	public String RALD_TRAN_LICENCE_URL;
	@Expose
	public String USERNAME;
	@Expose
	public String PLATE_TYPE;
	@Expose
	public String CAR_LONG_CN;
	@Expose
	public long COMMIT_TIME;
	@Expose
	public String CAR_TYPE;
	@Expose
	public String DRIVING_LICENCE_URL;
	/**
	 * Numeric code whose display form arrives separately in CAR_LONG_CN.
	 */
	@Expose
	public int CAR_LONG;
	@Expose
	public String ID_NO;
	/**
	 * The only double field; every other numeric field in this class is int or long.
	 */
	@Expose
	public double AVERAGE_STAR_LEVEL;
	@Expose
	public String TRUCK_UNIT;
	@Expose
	public String AUTH_FLAG;
	@Expose
	public String USER_ID;
	@Expose
	public String IS_BILL;
	@Expose
	public int COMPLETE_ORDER_AMOUNT;
	@Expose
	public String AUTH_FLAG_CN;
	@Expose
	public String PLATE_TYPE_CN;
	@Expose
	public String APPLICANT_NAME;//集货商认证的车主名字
	@Expose
	public String ENT_NAME;//企业名称
}
