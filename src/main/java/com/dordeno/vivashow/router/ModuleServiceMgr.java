package com.dordeno.vivashow.router;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out module services by their interface. The leaves come from RouterTable; each
 * implementation is made once, and its branch's onCreate runs once before the first service of
 * that branch is handed out. A leaf whose class is not in the build is absent: getService
 * returns null for it.
 */
public final class ModuleServiceMgr {

    private static volatile ModuleServiceMgr instance;

    /** Leaves by interface name. */
    private final Map<String, String[]> serviceLeaves = new HashMap<>();
    /** Services made so far, by implementation class name. */
    private final Map<String, Object> services = new HashMap<>();
    /** Branches whose onCreate has run, by class name. */
    private final Map<String, AdvanceRouterMapXML> branches = new HashMap<>();

    private ModuleServiceMgr() {
        for (String[] leaf : RouterTable.SERVICES) {
            serviceLeaves.put(leaf[0], leaf);
        }
    }

    public static ModuleServiceMgr getInstance() {
        if (instance == null) {
            synchronized (ModuleServiceMgr.class) {
                if (instance == null) {
                    instance = new ModuleServiceMgr();
                }
            }
        }
        return instance;
    }

    /**
     * The service registered for this interface, or null when none is in the build.
     */
    public static <T> T getService(Class<T> serviceClass) {
        return getInstance().findService(serviceClass);
    }

    private synchronized <T> T findService(Class<T> serviceClass) {
        String[] leaf = serviceLeaves.get(serviceClass.getName());
        if (leaf == null) {
            return null;
        }
        Object service = services.get(leaf[1]);
        if (service == null) {
            Class<?> implClass = load(leaf[1]);
            if (implClass == null || !serviceClass.isAssignableFrom(implClass)) {
                return null;
            }
            createBranch(leaf[2]);
            service = newInstance(implClass);
            services.put(leaf[1], service);
        }
        return serviceClass.cast(service);
    }

    private void createBranch(String branchName) {
        if (branches.containsKey(branchName)) {
            return;
        }
        Class<?> branchClass = load(branchName);
        AdvanceRouterMapXML branch = branchClass == null ? null : (AdvanceRouterMapXML) newInstance(branchClass);
        // Recorded before onCreate, so that a service looked up from onCreate does not run it again.
        branches.put(branchName, branch);
        if (branch != null) {
            branch.onCreate();
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, true, ModuleServiceMgr.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object newInstance(Class<?> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("cannot create " + cls.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
