/*
 * Response model of one message: title, content, read flag, receive time, sender and message ids,
 * and a delete flag.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class MessageDetailEntity extends BaseEntity {
    @Expose
    public String MSG_CONTENT;
    @Expose
    public String READ_FLAG;
    @Expose
    public String MSG_TITLE;
    @Expose
    public long RECEIVE_TIME;
    @Expose
    public String MSG_SEND_ID;
    @Expose
    public String MY_MSG_ID;
    @Expose
    public String DEL_FLAG;
}
