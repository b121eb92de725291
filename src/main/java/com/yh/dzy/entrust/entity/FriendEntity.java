/*
 * Response model of a friend list, with a NEW_AMOUNT count kept apart from the list.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FriendEntity extends BaseEntity {
    @Expose
    public int NEW_AMOUNT;
    @Expose
    public List<FriendItemEntity> friendList;

    /**
     * One friend record: ids, names, head image URL, friend type with its _CN label, user type,
     * creation time and a delete flag. DEL_FLAG is a string here, while ADEntity and
     * NewFriendEntity use ints.
     */
    public class FriendItemEntity {
        @Expose
        public String FRIEND_ID;
        @Expose
        public String FRD_ID;
        @Expose
        public String NAME;
        @Expose
        public String ENT_NAME;
        @Expose
        public String HEAD_URL;
        @Expose
        public String USER_ID;
        @Expose
        public String USERNAME;
        @Expose
        public String FRD_TYPE;
        @Expose
        public String FRD_TYPE_CN;
        @Expose
        public String USER_TYPE;
        @Expose
        public long CREATE_TIME;
        @Expose
        public String DEL_FLAG;
    }
}
