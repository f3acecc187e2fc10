/*
 * Gson model of a purchasable product with its naming, display, pricing and period values. Every
 * field is boxed, so any key missing from the JSON reads back as null.
 */
package com.brivetro.asr.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ProductInfo implements Serializable {
    /**
     * The id is null, not 0, when absent, so any lookup keyed on it must handle null.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("productName")
    private String productName;
    @SerializedName("displayType")
    private Integer displayType;
    @SerializedName("productPrice")
    private Integer productPrice;
    /**
     * periodDay and redEnvelope are stored exactly as received; this class does no conversion.
     */
    @SerializedName("periodDay")
    private Integer periodDay;
    @SerializedName("redEnvelope")
    private Integer redEnvelope;
    @SerializedName("unit")
    private String unit;
    @SerializedName("appid")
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
