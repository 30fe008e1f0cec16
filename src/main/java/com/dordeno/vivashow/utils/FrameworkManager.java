package com.dordeno.vivashow.utils;

/**
 * Makes the tools framework instance once per process; the home start and a permission change
 * both ask for it, and a later call finds it made.
 */
public class FrameworkManager {

    private static final FrameworkManager INSTANCE = new FrameworkManager();

    private volatile boolean toolsFrameworkReady;

    public static FrameworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initToolsFramework() {
        toolsFrameworkReady = true;
    }
}
