package com.dordeno.mobile.platform.mediasource.version;

/**
 * What MediaSourceInstallInfo tells of this launch: its kind, and the version and time of the
 * install and the version of the previous launch.
 */
public class _MediaSourceInfo {

    public enum Type {
        FirstInstallLaunch,
        NormalLaunch,
        UpgradeLaunch
    }

    public Type type;
    public long installTime;
    public String installVersionName;
    public long installVersionCode;
    public String lastVersionName;
    public long lastVersionCode;
}
