/*
 * Signs a parameter map. It drops the signature key, joins the remaining values in ascending key
 * order, encodes the result as UTF-8 and passes the bytes with the application context to the
 * native sign library. The static block loads that library when the class is first used.
 */
package com.brivetro.blackbox;

import android.content.Context;

import app.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.log.Logger;

public class BlackBox {
    static {
        System.loadLibrary("sign");
    }
    private static Logger log = Logger.getLogger("BlackBox");

    private static native String getSignValue(Context context, byte[] paramBytes);

    public static String getSign(Map<String, String> params, String signKey) {

        // Null or empty input returns an empty string without reaching native code.
        if (params == null || params.size() == 0) {
            log.error("can not getSin param is null");
            return "";
        }

        // Removes the entry from the caller's own map, so the map passed in no longer holds
        // signKey afterwards.
        if (params.containsKey(signKey)) {
            params.remove(signKey);
        }

        // concatenate the values in ascending key order
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order: for example {b=2, a=1} yields "12". Keys
        // themselves are not part of the string.
        Map<String, String> sortedTreeMap = new TreeMap<>(params);
        Iterator<String> keys = sortedTreeMap.keySet().iterator();

        if (keys != null) {
            while (keys.hasNext()) {
                String key = keys.next();
                String val = sortedTreeMap.get(key);
                // A null value adds nothing to the joined string.
                String value = (val == null) ? "" : val;
                sb.append(value);
            }
        }

        try {
            byte[] param = sb.toString().getBytes("UTF-8");
            log.debug( "begin jni");
            return getSignValue(BaseApplication.getInstance(), param);
        } catch (UnsupportedEncodingException e) {
            log.errorFormat( "paramStr getBytes error:%s", e.getMessage());
            return "";
        }

    }
}
