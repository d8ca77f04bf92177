/*
 * Holds device-level values for one report and renders them as a single JSON-like object. Each
 * getter passes its value through ReportUtils.encodeByType with the config inherited from
 * ReportBase. xaid and uuid always go through it, while the other nine do so only when the flag
 * map marks their BaseField ordinal as 1. toString calls every getter in BaseField order, so
 * config and flags must be set before it runs.
 */
package me.pridaria.smartcleaner.report;

import java.io.Serializable;

/**
 * Setters store raw values and the config and flag checks run in the getters, so changing the
 * config after setting fields changes what toString produces.
 */
public final class BaseReport extends ReportBase implements Serializable, Cloneable {
    private String xaid;
    private String uuid;
    private String locale;
    private String mobileCountryCode;
    private String appVersion;
    private String root;
    private String cpuAbi;
    private String brand;
    private String model;
    private String channel;
    private String uptime;

    public BaseReport() {
    }

    /**
     * Goes through encodeByType with no flag check, unlike the flagged getters below; getUuid
     * behaves the same way.
     */
    public String getXaid() {
        return ReportUtils.encodeByType(super.getConfig(), xaid);
    }

    public void setXaid(String xaid) {
        this.xaid = xaid;
    }

    public String getUuid() {
        return ReportUtils.encodeByType(super.getConfig(), uuid);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocale() {
        // Throws if the flag map has no entry for this ordinal, because isBaseEnabled unboxes the
        // looked-up value; the same holds for every flagged getter here.
        if (isBaseEnabled(BaseField.BASE_CL)) {
            return ReportUtils.encodeByType(getConfig(), locale);
        } else {
            // With the flag at any value other than 1, the stored text is returned unchanged,
            // including null.
            return locale;
        }
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMobileCountryCode() {
        if (isBaseEnabled(BaseField.BASE_MCC)) {
            return ReportUtils.encodeByType(getConfig(), mobileCountryCode);
        } else {
            return mobileCountryCode;
        }
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public String getAppVersion() {
        if (isBaseEnabled(BaseField.BASE_VER)) {
            return ReportUtils.encodeByType(getConfig(), appVersion);
        } else {
            return appVersion;
        }
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getRoot() {
        if (isBaseEnabled(BaseField.BASE_ROOT)) {
            return ReportUtils.encodeByType(getConfig(), root);
        } else {
            return root;
        }
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getCpuAbi() {
        if (isBaseEnabled(BaseField.BASE_CAPI)) {
            return ReportUtils.encodeByType(getConfig(), cpuAbi);
        } else {
            return cpuAbi;
        }
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public String getBrand() {
        if (isBaseEnabled(BaseField.BASE_BRAND)) {
            return ReportUtils.encodeByType(getConfig(), brand);
        } else {
            return brand;
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        if (isBaseEnabled(BaseField.BASE_MODEL)) {
            return ReportUtils.encodeByType(getConfig(), model);
        } else {
            return model;
        }
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getChannel() {
        if (isBaseEnabled(BaseField.BASE_CN)) {
            return ReportUtils.encodeByType(getConfig(), channel);
        } else {
            return channel;
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUptime() {
        if (isBaseEnabled(BaseField.BASE_UPTIME)) {
            return ReportUtils.encodeByType(getConfig(), uptime);
        } else {
            return uptime;
        }
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    @Override
    public String toString() {
        // Keys are enum ordinals, so reordering BaseField changes every key in the output. For
        // example, BASE_XAID writes key "0" and BASE_UPTIME writes key "10".
        // Values are inserted between quotes with no escaping. A value containing a quote or
        // backslash breaks the JSON-like text, and a null value is written as "null".
        String baseReport = String.format("\"%d\":\"%s\",", BaseField.BASE_XAID.ordinal(), getXaid());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_UUID.ordinal(), getUuid());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_CL.ordinal(), getLocale());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_MCC.ordinal(), getMobileCountryCode());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_VER.ordinal(), getAppVersion());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_ROOT.ordinal(), getRoot());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_CAPI.ordinal(), getCpuAbi());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_BRAND.ordinal(), getBrand());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_MODEL.ordinal(), getModel());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_CN.ordinal(), getChannel());
        baseReport += String.format("\"%d\":\"%s\",", BaseField.BASE_UPTIME.ordinal(), getUptime());
        // Drops the comma left after the last pair, so the object holds eleven pairs keyed 0
        // through 10.
        baseReport = baseReport.substring(0, baseReport.length() - 1);
        // Wraps the pairs with the report key, giving {"key":"K","list":[{"0":"…",…,"10":"…"}]}
        // for a key K. The report key itself is inserted without going through encodeByType.
        baseReport = String.format("{\"key\":\"%s\",\"list\":[{%s}]}", getReportKey(), baseReport);
        return baseReport;
    }

}
