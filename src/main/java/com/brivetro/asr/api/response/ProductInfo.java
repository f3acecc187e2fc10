package com.brivetro.asr.api.response;

import java.io.Serializable;

import d4.c_2;

/**
 * Every numeric field is Integer, so any of them may be null. Check before arithmetic or unboxing
 * to int.
 */
public class ProductInfo implements Serializable {
    @c_2("id")
    private Integer id;
    @c_2("productName")
    private String productName;
    @c_2("displayType")
    private Integer displayType;
    @c_2("productPrice")
    private Integer productPrice;
    @c_2("periodDay")
    private Integer periodDay;
    @c_2("redEnvelope")
    private Integer redEnvelope;
    @c_2("unit")
    private String unit;
    @c_2("appid")
    private String appid;

    public Integer getDisplayType() {
        return displayType;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPeriodDay() {
        return periodDay;
    }

    public String getProductName() {
        return productName;
    }

    public Integer getProductPrice() {
        return productPrice;
    }

    public Integer getRedEnvelope() {
        return redEnvelope;
    }

    public String getUnit() {
        return unit;
    }
}
