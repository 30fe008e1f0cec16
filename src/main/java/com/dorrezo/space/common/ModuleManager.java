/*
 * Loads optional modules by class name through reflection, installs them in descending priority,
 * and registers each one under its own module name. Calls are then dispatched to a module by that
 * name. The list holds a single class name, and a missing class is only logged, so the registry
 * can stay empty. One instance is shared through the holder.
 */
package com.dorrezo.space.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dorrezo.space.common.util.log.DevLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class ModuleManager {
    private static final String TAG = ModuleManager.class.getSimpleName();
    private static final String MODULE_PROTECTION = "com.cheat.blocker.core.ProtectionModule";
    /**
     * Filled only by install, and only with modules whose install call completed.
     */
    private final Map<String, ModuleProtocol> mServiceMap = new ConcurrentHashMap<>();
    private List<String> modules() {
        return Collections.singletonList(MODULE_PROTECTION);
    }
    private ModuleManager() {}

    public boolean hasModuleByName(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) return false;
        return mServiceMap.containsKey(moduleName) && mServiceMap.get(moduleName) != null;
    }

    private ModuleProtocol getService(String moduleName) {
        try {
            if (hasModuleByName(moduleName)) {
                return mServiceMap.get(moduleName);
            }
        } catch (Exception e) {
            DevLog.logW(TAG + " get module: " + moduleName + ", error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when the module is not registered or the call throws. The result goes through
     * an unchecked generic, so a wrong type fails at the caller.
     */
    public <T> T invokeModuleFun(String moduleName, String methodName, Object... args) {
        try {
            ModuleProtocol service = getService(moduleName);
            if (service != null) {
                return service.invokeModuleFunction(methodName, args);
            }
        } catch (Throwable e) {
            DevLog.logW(TAG + " invokeModuleFunction: " + moduleName + ", error: " + e.getMessage());
        }
        return null;
    }

    public void install(Context context) {
        try {
            List<ModuleProtocol> moduleProtocols = loadModule(modules());
            // Sorts in descending priority; modules with priorities 5 and 1 are installed in the
            // order 5 then 1.
            Collections.sort(moduleProtocols, ModuleManager::comparePriority);
            for (ModuleProtocol module : moduleProtocols) {
                try {
                    // Install runs before registration, so a module whose install throws is never
                    // added, and later lookups for it return null.
                    module.install(context);
                    mServiceMap.put(module.getModuleName(), module);
                } catch (Exception e) {
                    DevLog.logW(TAG + " install module error: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            DevLog.logW(TAG + " install module service error: " + e.getMessage());
        }
    }

    public static int comparePriority(final ModuleProtocol o1, final ModuleProtocol o2) {
        // For o1 priority 1 and o2 priority 5 this returns 4, which places o2 first.
        return o2.getPriority() - o1.getPriority();
    }

    private List<ModuleProtocol> loadModule(List<String> modules) {
        List<ModuleProtocol> moduleProtocols = new ArrayList<>();
        for (String name : modules) {
            try {
                // Requires an accessible no-arg constructor. Any Throwable, including a missing
                // class, is logged at info level and that name is skipped.
                ModuleProtocol protocol = (ModuleProtocol) Class.forName(name).newInstance();
                moduleProtocols.add(protocol);
                DevLog.logI(TAG + " loadModule name: " + name);
            } catch (Throwable t) {
                DevLog.logI(TAG + " loadModule name: " + name + " error \n" + t);
            }
        }
        return moduleProtocols;
    }

    public static final class ModuleManagerHolder {
        public static final ModuleManager instance = new ModuleManager();
    }
    public static ModuleManager getInstance() {
        return ModuleManagerHolder.instance;
    }
}
