/*
 * Response model of three integer order counts, labelled in the field comments.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class HomeCountEntity extends BaseEntity {
    @Expose
    public int DQR_ORDER_AMOUNT;  // 待确认
    @Expose
    public int YFH_ORDER_AMOUNT;  // 运输中
    @Expose
    public int GRAB_ORDER_AMOUNT; // 抢单
}
