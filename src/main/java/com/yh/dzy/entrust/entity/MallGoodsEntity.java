/*
 * Response model for gift goods, with a page count, a list for list responses and a single obj for
 * one item.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MallGoodsEntity extends BaseEntity {
    @Expose
    public int totalPage;
    @Expose
    public List<GoodsEntity> list;
    @Expose
    public GoodsEntity obj;

    /**
     * GoodsEntity itself extends BaseEntity, so each item can carry its own returnCode and
     * messageInfo. NEED_POINT and GIFT_STORE are strings, not numbers.
     */
    public class GoodsEntity extends BaseEntity {
        @Expose
        public String DETAIL_URL;
        @Expose
        public String GIFT_INDATE;
        @Expose
        public String GIFT_STORE;
        @Expose
        public String NEED_POINT;
        @Expose
        public String POINT_GIFT_ID;
        @Expose
        public String GIFT_CODE;
        @Expose
        public String GIFT_NAME;
        @Expose
        public String GIFT_PUBLICITY;
        @Expose
        public String GIFT_DESC;
        @Expose
        public String LIST_URL;
    }
}
