/*
 * Holds an ad's link URL, type string and image URL.
 */
package com.yh.dzy.entrust.entity;

/**
 * 广告类型实体类
 *
 */
public class ADTypeEntity extends BaseEntity {
	public String httpUrl;
	public String Type;
	public String imgUrl;
}
