/*
 * Login response that adds the USER_ID string to the return code and message.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class LoginEntity extends BaseEntity {
    @Expose
    public String USER_ID;
}
