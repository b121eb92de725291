/*
 * Shared response fields: the return code, which NeedConfirmActivity checks against "00", and the
 * message text.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class BaseEntity {
    @Expose
    public String returnCode;
    @Expose
    public String messageInfo;
}
