/*
 * Paged message list response with the same paging fields as InformationListEntity.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MessageListEntity extends BaseEntity {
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
    public List<MessageEntity> messageList;

    /**
     * One message, with the same fields as MessageDetailEntity. READ_FLAG and DEL_FLAG are
     * strings, and RECEIVE_TIME is a long.
     */
    public class MessageEntity {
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
}
