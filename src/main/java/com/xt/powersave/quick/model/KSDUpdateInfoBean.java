package com.xt.powersave.quick.model;

/**
 * The version config parsed from KSDUpdateBean.configValue (Java, so callers may use
 * either the getters or property access).
 */
public class KSDUpdateInfoBean {
    private String versionId;
    private String versionBody;
    private String downloadUrl;
    private Boolean mustUpdate;

    public String getVersionId() {
        return versionId;
    }

    public String getVersionBody() {
        return versionBody;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Boolean getMustUpdate() {
        return mustUpdate;
    }
}
