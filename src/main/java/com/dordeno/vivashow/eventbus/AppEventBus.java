package com.dordeno.vivashow.eventbus;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's EventBus access point. The default bus (also returned as the instance) is greenrobot's
 * default EventBus, and the global module bus ("EVENT_BUS_MODULE_GLOBAL") is that same bus. Every
 * other module name gets a bus of its own, made on first request, and the app bus is one more
 * separate bus, so one subscriber can be registered on both the app bus and the global bus.
 */
public final class AppEventBus {

    private static final String MODULE_GLOBAL = "EVENT_BUS_MODULE_GLOBAL";

    private static final Map<String, EventBus> moduleBuses = new HashMap<>();

    private static volatile EventBus appBus;

    private AppEventBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return getDefault();
    }

    public static EventBus getAppBus() {
        if (appBus == null) {
            synchronized (AppEventBus.class) {
                if (appBus == null) {
                    appBus = EventBus.builder().build();
                }
            }
        }
        return appBus;
    }

    /**
     * The same name always gives the same bus.
     */
    public static EventBus getModuleBus(String moduleName) {
        if (MODULE_GLOBAL.equals(moduleName)) {
            return getDefault();
        }
        synchronized (moduleBuses) {
            EventBus bus = moduleBuses.get(moduleName);
            if (bus == null) {
                bus = EventBus.builder().build();
                moduleBuses.put(moduleName, bus);
            }
            return bus;
        }
    }
}
