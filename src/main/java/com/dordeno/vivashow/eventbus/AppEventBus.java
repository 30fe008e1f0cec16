package com.dordeno.vivashow.eventbus;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's EventBus access point. The default bus (also returned as the instance and as the app
 * bus) is greenrobot's default EventBus. Each module name gets its own bus, made on first request,
 * so events posted on a module bus reach only the subscribers registered on that module bus.
 */
public final class AppEventBus {

    private static final Map<String, EventBus> moduleBuses = new HashMap<>();

    private AppEventBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return getDefault();
    }

    public static EventBus getAppBus() {
        return getDefault();
    }

    /**
     * The same name always gives the same bus.
     */
    public static EventBus getModuleBus(String moduleName) {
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
