/*
 * Routes native inference calls to one of several backend implementations that are looked up by
 * class name at run time. Loading the class registers four backends, keyed by an integer type, in
 * a static table; each BackendProxy resolves its manager and backend classes and their static
 * methods once, and any that are absent are left null. The static *2 entry points look up the
 * proxy for a type and delegate to it, and the proxy calls the backend's static methods
 * reflectively. initManagers must succeed for a backend before any of its backend calls run,
 * because each proxy refuses every call until its supported flag is set.
 */
package com.dordeno.algo.base.bridge;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Backend代理，Java通过它来直接间接调用到JNI层的代码
 */
public final class BackendBridge {
    public static final String TAG = "BackendProxy";
    public static final boolean LOG_ENABLED = true;
    public static void logDebug(String msg) {
        // 不输出日志
    }
    public static void logInfo(String msg) {
        // 不输出日志
    }

    /**
     * Keyed by backend type: 0, 1, 4 and 5 are registered below, so the capacity of 4 fits them
     * exactly. Calling register again with an existing type replaces that entry.
     */
    public static final SparseArray<BackendProxy> proxies = new SparseArray<>(4);
    static {
        // The last argument is the code initBackend returns when the reflective Init call throws.
        // For example, an MNN Init failure yields 10003, not the generic 10001.
        register(0, "com.dordeno.algo.base.mnn.AlgoMNNManager", "com.dordeno.algo.base.mnn.XYBackendMNN", 10003);
        register(1, "com.dordeno.algo.base.tnn.AlgoTNNManager", "com.dordeno.algo.base.tnn.XYBackendTNN", 10005);
        register(4, "com.dordeno.algo.base.snpe.AlgoSNPEManager", "com.dordeno.algo.base.snpe.XYBackendSNPE", 10004);
        register(5, "com.dordeno.algo.base.pytorch.AlgoPytorchManager", "com.dordeno.algo.base.pytorch.XYBackendPytorch", 10002);
    }

    public static void register(int type,
                                String managerClassname,
                                String backendClassname,
                                int initErrorCode) {
        proxies.put(type, new BackendProxy(type, managerClassname, backendClassname, initErrorCode));
    }

    // region JNI调用

    /**
     * Java -> JNI层调用，调用某个后端的推理函数
     * @param type 推理所用的后端类型
     * @param pHandle JNI层的对象，保存原生指针
     * @param pInput JNI层返回的 void**
     * @param pOutput JNI层返回的 void**
     * @return 错误码，后端未注册时返回-1
     */
    public static int forward2(int type, long pHandle, long pInput, long pOutput) {
        final BackendProxy proxy = proxies.get(type);
        if (null != proxy) {
            // An unregistered type gives -1 here. A registered type whose Forward method is
            // missing, or whose manager was never initialised, gives 10001 from proxy.forward.
            return proxy.forward(pHandle, pInput, pOutput);
        }
        return -1;
    }



    /**
     * When the type is not registered this does nothing, and the caller receives no signal that it
     * failed. The pointer arguments are passed through unchanged to the backend's
     * GetInputOutputBuffers.
     */
    public static void getInputOutputBuffers2(int type, long pHandle, long ppInput, long ppOutput) {
        final BackendProxy proxy = proxies.get(type);
        if (null != proxy) {
            proxy.getInputOutputBuffers(pHandle, ppInput, ppOutput);
        }
    }

    /**
     * Behaves like getInputOutputBuffers2: the call is dropped silently for unknown types or
     * unsupported backends.
     */
    public static void getInputShape2(int type, long pHandle, long pName, long shape) {
        final BackendProxy proxy = proxies.get(type);
        if (null != proxy) {
            proxy.getInputShape(pHandle, pName, shape);
        }
    }



    /**
     * Java -> JNI层调用，初始化某个后端,拿到这个后端的handle
     * @param backendType 后端类型
     * @param pMPath JNI层返回的 void**
     * @param ppHandle JNI层返回的 void**
     * @return 错误码，后端未注册时返回10001
     */
    public static int initBackend2(int backendType, long pMPath, long config, long ppHandle) {
        final BackendProxy proxy = proxies.get(backendType);
        if (proxy == null) {
            return 10001;
        } else {
            // A registered but not yet initialised backend also yields 10001, because initBackend
            // checks supported first.
            return proxy.initBackend(pMPath, config, ppHandle);
        }
    }

    /**
     * 释放某个后端的handle
     * @param backendType 后端类型
     * @param ppHandle JNI层返回的 void**
     */
    public static void release2(int backendType, long ppHandle) {
        final BackendProxy proxy = proxies.get(backendType);
        if (proxy != null) {
            proxy.release(ppHandle);
        }
    }

    /**
     * SparseArray keeps its keys sorted, so managers are initialised in type order 0, 1, 4, 5. A
     * proxy that already succeeded skips re-initialisation, and a failed one is retried on the
     * next call.
     */
    public static void initManagers(Context context) {
        for (int idx = 0; idx < proxies.size(); idx++) {
            proxies.valueAt(idx).initManager(context);
        }
    }


    /**
     * Returns -1 both for an unregistered type and when the manager's version query fails or
     * returns null.
     */
    public static int getModelVersion2(int backendType) {
        final BackendProxy proxy = proxies.get(backendType);
        if (proxy == null) {
            return -1;
        } else {
            return proxy.getModelMaxVersion();
        }
    }



    // endregion


    /**
     * 保存一个后端的信息，包括管理器类、后端类、反射得到的函数以及初始化后的状态
     */
    public static class BackendProxy {
        public final int type;
        public final int initErrorCode;
        public final Class<?> managerClass;
        public final Class<?> backendClass;
        /**
         * Set only by a successful manager init, and never reset. Every backend call checks it
         * before invoking anything.
         */
        public boolean supported = false;
        /**
         * Filled only for type 4, by initManager, and passed as the extra String argument to that
         * backend's Init.
         */
        public String nativeLibraryDir;
        public Method initMethod;
        public Method forwardMethod;
        public Method releaseMethod;
        public Method inputShapeMethod;
        public Method inputOutputBuffersMethod;

        /**
         * @param managerClassname 管理器类名，如AlgoMNNManager
         * @param backendClassname 后端类名，如XYBackendMNN
         */
        public BackendProxy(int type,
                            String managerClassname,
                            String backendClassname,
                            int initErrorCode) {
            super();
            this.type = type;
            this.initErrorCode = initErrorCode;
            // A missing class yields null here. findDeclaredMethod then returns null for every
            // method, so the proxy is registered but can never run.
            this.managerClass = BackendBridge.findClass(managerClassname);
            this.backendClass = BackendBridge.classForName(backendClassname);

            // SNPE后端的Init额外接收nativeLibraryDir
            if (type == 4) {
                // Type 4 must match a four-argument Init ending in String; any other signature
                // leaves initMethod null.
                initMethod = BackendBridge.findDeclaredMethod(backendClass, "Init", long.class, long.class, long.class, String.class);
            } else {
                initMethod = BackendBridge.findDeclaredMethod(backendClass, "Init", long.class, long.class, long.class);
            }
            forwardMethod = findDeclaredMethod(backendClass, "Forward", long.class, long.class, long.class);
            releaseMethod = findDeclaredMethod(backendClass, "Release", long.class);

            inputShapeMethod = findDeclaredMethod(backendClass, "GetInputShape", long.class, long.class, long.class);
            inputOutputBuffersMethod = findDeclaredMethod(backendClass, "GetInputOutputBuffers", long.class, long.class, long.class);
        }




        public void initManager(Context context) {
            // The supported check makes a successful init happen once. Any Throwable, including a
            // missing init(Context) or an exception it throws, leaves supported false.
            if (managerClass != null && !supported) {
                try {
                    final Method init = managerClass.getDeclaredMethod("init", Context.class);
                    init.invoke(null, context);
                    supported = true;

                    // Captured only after init succeeds, so whenever supported is true for type 4,
                    // initBackend has a directory to pass.
                    if (type == 4) {
                        nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                    }
                    logDebug("initManager() " + this);
                } catch (Throwable e) {
                    Log.wtf(TAG, "call init(Context) failed for " + managerClass.getName());
                }
            }
        }

        public int getModelMaxVersion() {
            Integer maxVersion = null;
            if (managerClass != null) {
                try {
                    // Looked up again on every call rather than cached. A non-Integer return value
                    // fails the cast inside the try and ends as -1.
                    final Method getSupportModelVersion = managerClass.getDeclaredMethod("getSupportModelVersion");
                    maxVersion = (Integer) getSupportModelVersion.invoke(null);
                } catch (Throwable e) {
                    Log.wtf(TAG, "call getSupportModelVersion(Context) failed for " + managerClass.getName());
                }

                logDebug("getModelVersion() for " + managerClass.getName() + ": " + maxVersion);
            }
            return maxVersion == null ? -1 : maxVersion;
        }

        public int initBackend(long pModel, long config, long ppEngine) {
            Integer ret = null;
            // With no Init method or an uninitialised manager, ret stays null and the method
            // returns 10001.
            if (null != initMethod && supported) {
                try {
                    if (type == 4) {
                        ret = (Integer) initMethod.invoke(null, pModel, config, ppEngine, nativeLibraryDir);
                    } else {
                        ret = (Integer) initMethod.invoke(null, pModel, config, ppEngine);
                    }
                } catch (Throwable e) {
                    Log.wtf(TAG, "call init(Context) failed for " + backendClass.getName());
                    // Any failure in the reflective call, including an exception thrown inside
                    // Init, maps to this backend's own registered code.
                    ret = this.initErrorCode;
                }
            }

            logDebug("initBackend() pMPath: " + pModel + ", configPointer: " + config + " ppHandle: " + ppEngine + " " + this);
            // A null return value from Init is also reported as 10001.
            return ret == null ? 10001 : ret;
        }

        public int forward(long pEngine, long pSrc, long pRet) {
            Integer ret = null;
            if (null != forwardMethod && supported) {
                try {
                    // Only the two reflective exceptions are caught. After either one, ret stays
                    // null and 10001 is returned.
                    ret = (Integer) forwardMethod.invoke(null, pEngine, pSrc, pRet);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }
            }

            logDebug("forward() pHandle: " + pEngine + ", pInput: " + pSrc + ", pOutput: " + pRet + " " + this);
            return ret == null ? 10001 : ret;
        }

        /**
         * Failures are swallowed, and the caller gets no result to check.
         */
        public void release(long ppHandle) {
            if (null != releaseMethod && supported) {
                try {
                    releaseMethod.invoke(null, ppHandle);
                    logDebug("release() ppHandle: " + ppHandle + " " + this);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }
            }
        }

        public void getInputOutputBuffers(long pHandle, long ppInput, long ppOutput){
            if (null != inputOutputBuffersMethod&& supported) {
                try {
                    inputOutputBuffersMethod.invoke(null, pHandle, ppInput, ppOutput);
                    logDebug("getInputOutputBuffers() pHandle: " + pHandle + ", ppInput: " + ppInput + ", ppOutput: " + ppOutput + " " + this);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }
            }
        }

        public void getInputShape(long pHandle, long pName, long shape){
            if (null != inputShapeMethod&& supported) {
                try {
                    inputShapeMethod.invoke(null, pHandle, pName, shape);
                    logDebug("getInputShape() pHandle: " + pHandle + ", pName: " + pName + ", shape: " + shape + " " + this);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }
            }
        }


        /**
         * Reports the method fields as presence flags, so the text shows which reflective lookups
         * succeeded.
         */
        @Override
        public String toString() {
            return "Proxy{" +
                    "type=" + type +
                    ", initErrorCode=" + initErrorCode +
                    ", manager=" + (managerClass == null ? null : managerClass.getSimpleName()) +
                    ", backend=" + (backendClass == null ? null : backendClass.getSimpleName()) +
                    ", supported=" + supported +
                    ", nativeLibraryDir='" + nativeLibraryDir + '\'' +
                    ", forward=" + (forwardMethod != null) +
                    ", release=" + (releaseMethod != null) +
                    ", getInputShape=" + (inputShapeMethod != null) +
                    ", getInputOutputBuffers=" + (inputOutputBuffersMethod != null) +
                    '}';
        }
    }

    /**
     * Same behaviour as classForName: it returns null instead of throwing.
     */
    public static Class findClass(String classname) {
        return classForName(classname);
    }

    public static Method findMethod(Class clazz, String name, Class[] args) {
        return findDeclaredMethod(clazz, name, args);
    }

    /**
     * Class.forName with one argument also initialises the class it loads. ClassNotFoundException
     * is the only exception caught here.
     */
    public static Class<?> classForName(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException ignored) {
            Log.wtf(TAG, "refClass() unsupported: " + classname);
            return null;
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on clazz itself, not inherited ones. A null
     * clazz short-circuits, so a missing backend class produces null methods without an exception.
     */
    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>... args) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredMethod(name, args);
        } catch (NoSuchMethodException ignored) {
            Log.wtf(TAG, "refMethod() unsupported: " + clazz.getName() + "#" + name);
            return null;
        }
    }
}
