/*
 * Carries the PIC_ID and IMG_URL returned for an uploaded image.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class UpLoadImgEntity  extends BaseEntity{

	@Expose
	public String PIC_ID;
	@Expose
	public String IMG_URL;
}
