/*
 * Wraps one Gson-exposed identifyingCode string on top of the BaseEntity fields.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class SMSEntity extends BaseEntity {
	@Expose
	public String identifyingCode;
}
