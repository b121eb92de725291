/*
 * Paged response of order evaluations, with a total page count and the entries for one page.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EvaluateEntity extends BaseEntity {
    @Expose
    public int totalPage;
    @Expose
    public List<EvaluateItem> list;

    /**
     * One evaluation: order number and id, star level as an int, content, creation time, and the
     * author and the evaluated user, each with an id and a _CN name.
     */
    public class EvaluateItem {
        @Expose
        public String ORDER_NO;
        @Expose
        public int STAR_LEVEL;
        @Expose
        public String CREATOR_CN;
        @Expose
        public String CREATOR;
        @Expose
        public String EVA_CONTENT;
        @Expose
        public String EVALUATED_USER_ID;
        @Expose
        public String EVALUATED_USER_CN;
        @Expose
        public long CREATE_TIME;
        @Expose
        public String ORDER_EVALUATE_ID;
        @Expose
        public String ORDER_ID;
    }
}
