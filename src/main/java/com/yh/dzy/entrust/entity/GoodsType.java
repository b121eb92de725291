/*
 * Response model of goods type dictionary entries.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GoodsType extends BaseEntity {
    @Expose
    public List<Type> list;

    /**
     * One entry. JB and ORDY_BY arrive as ints, and the other fields, including PAENT_ID and P_BM,
     * arrive as strings.
     */
    public class Type {
        @Expose
        public int JB;
        @Expose
        public String PAENT_ID;
        @Expose
        public String BIANMA;
        @Expose
        public int ORDY_BY;
        @Expose
        public String ZD_ID;
        @Expose
        public String NAME;
        @Expose
        public String P_BM;
    }
}
