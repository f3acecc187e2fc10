/*
 * Carries an order the server made, as gson reads it: orderId identifies it, and the prepay,
 * partner, nonce, timestamp, package and sign fields go into a WeChat Pay request. Only gson fills
 * the fields, and they are read back through the getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An order created by the pay server: its id and the WeChat Pay fields that
 * LoginNavigator.startPay puts into the PayReq.
 */
public class Order implements Serializable {

    @SerializedName("orderId")
    private String orderId;
    @SerializedName("prepayId")
    private String prepayId;
    @SerializedName("partnerId")
    private String partnerId;
    @SerializedName("nonceStr")
    private String nonceStr;
    @SerializedName("timeStamp")
    private String timeStamp;
    /**
     * The JSON key "package" is a Java keyword, so the field has a different name; alternate lets
     * gson read either key, and gson writes it out as "packageValue".
     */
    @SerializedName(value = "packageValue", alternate = {"package"})
    private String packageValue;
    @SerializedName("sign")
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
