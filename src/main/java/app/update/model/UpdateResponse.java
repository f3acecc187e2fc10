/*
 * Holds the update descriptor as read from JSON and travels with the download task as
 * Serializable. Most getters return the field as it is, so notes, rules, url and the version
 * fields may be null; only getMarketBrands replaces a missing list.
 */
package app.update.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The update descriptor served at /update/stt/update.json. versionCode is a string (it may be
 * written as a decimal); forceFlag "1" or forceUpdate true force the update; rules decide which
 * installs are offered it.
 */
public class UpdateResponse implements Serializable {

    private String url;
    private String md5;
    private String fileName;
    private String versionName;
    /**
     * The version code is kept as text; a decimal such as "105.0" needs
     * ConvertUtils.parseDoubleToInt to become 105.
     */
    private String versionCode;
    private String forceFlag;
    private boolean forceUpdate;
    private String[] updateNotes;
    private List<String> marketBrands;
    private List<Rule> rules;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getForceFlag() {
        return forceFlag;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String[] getUpdateNotes() {
        return updateNotes;
    }

    /**
     * Never null: a descriptor without the field lists no brand.
     */
    public List<String> getMarketBrands() {
        // The empty list is created fresh on each call and not stored, so adding to it changes
        // nothing in the descriptor.
        return marketBrands == null ? new ArrayList<>() : marketBrands;
    }

    public List<Rule> getRules() {
        return rules;
    }

    /**
     * One targeting rule: type is "code", "channel", "imei" or "romcode"; values are matched
     * against this install.
     */
    public static class Rule implements Serializable {
        /**
         * A rule read without an "enabled" value keeps the default false.
         */
        private boolean enabled;
        private String type;
        private List<String> values;

        public boolean isEnabled() {
            return enabled;
        }

        public String getType() {
            return type;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
