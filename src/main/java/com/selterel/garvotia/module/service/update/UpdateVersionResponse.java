package com.selterel.garvotia.module.service.update;

import java.io.Serializable;

/**
 * The server's answer to the update check: the newest version, whether updating is forced
 * (isEnforceUpdate == 1), and the text of the update dialog.
 */
public class UpdateVersionResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appVersion;
    private int appVersionCode;
    private int isEnforceUpdate;
    private String title;
    private String description;

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getIsEnforceUpdate() {
        return isEnforceUpdate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
