/*
 * Paged response of news entries, with the paging fields currentPage, totalPage, currentResult,
 * showCount and totalResult.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class InformationListEntity extends BaseEntity {
    @Expose
    public boolean entityOrField;
    @Expose
    public int currentPage;
    @Expose
    public int totalPage;
    @Expose
    public int currentResult;
    @Expose
    public int showCount;
    @Expose
    public int totalResult;
    @Expose
    public List<InformationEntity> informationList;

    /**
     * One news entry. The praise state comes as the string IS_PRAISE, and the praise count as the
     * long praiseAmount.
     */
    public class InformationEntity {
        @Expose
        public String NEWS_ID;
        @Expose
        public String NEWS_TITLE;
        @Expose
        public String NEWS_LEAD;
        @Expose
        public long CREATE_TIME;
        @Expose
        public String NEWS_CONTENT;
        @Expose
        public String ARTICLE_FROM;
        @Expose
        public String IS_PRAISE;
        @Expose
        public long praiseAmount;
    }
}
