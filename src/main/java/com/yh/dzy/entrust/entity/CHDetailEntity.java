/*
 * Response model listing score change records.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CHDetailEntity extends BaseEntity {

    @Expose
    public List<CHDetail> list;

    /**
     * One change record: its id, the change time as a long, scene code and name, the user's id and
     * mobile, and the score amount as a long.
     */
    public class CHDetail {
        @Expose
        public String POINT_DETAIL_ID;
        @Expose
        public long CHANGE_TIME;
        @Expose
        public String SCENE_CODE;
        @Expose
        public String SCENE_NAME;
        @Expose
        public String USER_ID;
        @Expose
        public String USER_MOBILE;
        @Expose
        public long CHANGE_SCORE;
    }
}
