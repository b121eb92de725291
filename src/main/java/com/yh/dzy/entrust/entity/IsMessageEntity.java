/*
 * Response carrying the HAS_UN_READ flag as a string.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class IsMessageEntity extends BaseEntity {
    @Expose
    public String HAS_UN_READ;
}
