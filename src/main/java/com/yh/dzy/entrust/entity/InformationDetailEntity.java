/*
 * Response model of one news article: id, title, source, creation time, content and logo URL.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class InformationDetailEntity extends BaseEntity {
    @Expose
    public String NEWS_ID;
    @Expose
    public String NEWS_TITLE;
    @Expose
    public String ARTICLE_FROM;
    @Expose
    public long CREATE_TIME;
    @Expose
    public String NEWS_CONTENT;
    @Expose
    public String LOGO_URL;
}
