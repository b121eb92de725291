/*
 * Response model of pending friend applications.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NewFriendEntity extends BaseEntity {
    @Expose
    public List<NewFriendItemEntity> newFriendList;

    /**
     * One application: the applicant's and the responder's names and phones, the message, friend
     * and user ids, and the head URL. APPLY_ID, DEL_FLAG, AUDIT_STATUS and NEW_TYPE arrive as
     * ints.
     */
    public class NewFriendItemEntity {
        @Expose
        public int APPLY_ID;
        @Expose
        public String APPLY_MSG;
        @Expose
        public String APPLY_NAME;
        @Expose
        public String APPLY_PHONE;
        @Expose
        public String RESPONSE_NAME;
        @Expose
        public String RESPONSE_PHONE;
        @Expose
        public int DEL_FLAG;
        @Expose
        public String FRD_ID;
        @Expose
        public int AUDIT_STATUS;
        @Expose
        public String USER_ID;
        @Expose
        public String HEAD_URL;
        @Expose
        public int NEW_TYPE;
    }
}
