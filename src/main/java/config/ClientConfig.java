package config;

import monitor.KvEventListener;

/**
 * Settings the HTTP core is started with: the debug switch, the app key (8 characters) with its
 * six-digit version, and the listener that receives the core's KV events.
 */
public class ClientConfig {

    public boolean debug;
    public String appKey;
    public int appKeyVersion;
    public KvEventListener eventListener;

    public int getAppKeyVersion() {
        return appKeyVersion;
    }
}
