/*
 * Response model for a list of saved addresses.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CommonAddressEntity extends BaseEntity {
    @Expose
    public List<CommonAddress> list;

    /**
     * Longitude and latitude are held as strings rather than numbers.
     */
    public class CommonAddress {
        @Expose
        public String ADDRESS;
        @Expose
        public String LONGITUDE;
        @Expose
        public String LATITUDE;
    }
}
