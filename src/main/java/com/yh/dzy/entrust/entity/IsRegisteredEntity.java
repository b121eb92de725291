/*
 * Registration check response with the child account status and the user type, both as strings.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class IsRegisteredEntity extends BaseEntity {
    /**
     * 子账户状态
     */
    @Expose
    public String childStatus;
    
    @Expose
    public String USER_TYPE;
}
