/*
 * Response model for certification documents, with one URL per uploaded document and an
 * audit-result string for each.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

public class AuthenticationEntity extends BaseEntity {
    
    @Expose
    public String DRIVING_LICENCE_URL;  // 驾驶证
    @Expose
    public String CAR_URL;             // 车辆照片
    @Expose
    public String RUN_LICENCE_URL;      // 运营证照
    @Expose
    public String LICENSE_URL;          // 营业执照
    @Expose
    public String ID_URL;               // 身份证
    @Expose
    public String RALD_TRAN_LICENCE_URL;// 道路运输许可证
    
    /**
     * Each audit-result field pairs with the URL field of the same prefix; for example,
     * ID_URL_AUDIT_RERULT goes with ID_URL.
     */
    @Expose
    public String DRIVING_LICENCE_URL_AUDIT_RERULT;  // 上传驾驶证审核结果
    @Expose
    public String ID_URL_AUDIT_RERULT;               // 上传身份证结果
    @Expose
    public String CAR_URL_AUDIT_RERULT;              // 上传车辆照片结果
    
    @Expose
    public String RUN_LICENCE_URL_AUDIT_RERULT;      // 上传营运证照结果
    @Expose
    public String LICENSE_URL_AUDIT_RERULT;          // 上传营业执照结果
    @Expose
    public String RALD_TRAN_LICENCE_URL_AUDIT_RERULT;// 上传道路运输许可证结果
}
