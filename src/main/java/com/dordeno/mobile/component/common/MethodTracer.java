/*
 * Times engine calls and reports them: trace runs a Caller, sends a nonzero result code out at
 * once as an engine error event, and on success passes the elapsed milliseconds to onPerf. onPerf
 * groups successive successful calls under one event key, which is the caller's token or else ai,
 * platform, model version and kit version. These groups live in a lazily created PerfBuffer that
 * holds at most one pending Event. The pending event is flushed when a call with another key
 * arrives, five seconds after its last duration, or when any activity pauses. A flush reports the
 * average duration for only a random sample of events.
 */
package com.dordeno.mobile.component.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Used through the single INSTANCE that get() returns; all tracing state lives in that instance
 * and its PerfBuffer.
 */
final class MethodTracer {

    public static final String TAG = "MethodTracer";

    public static final MethodTracer INSTANCE = new MethodTracer();

    /**
     * Null until the first recorded duration, then created with the sampleRate in force at that
     * moment.
     */
    public PerfBuffer perfBuffer;

    public boolean debug = false;

    /**
     * One in sampleRate + 1 flushed events is reported, so the default 1000 reports about one in
     * 1001.
     */
    public int sampleRate = 1000;

    public MethodTracer() {
    }

    /**
     * The check runs on the composed Class#method() string, so a class name containing _Init or
     * CreateHandle also excludes the call from both error and performance reports.
     */
    public static boolean shouldSkip(String methodName) {
        return methodName != null &&
                (methodName.contains("_Init") ||
                        methodName.contains("CreateHandle"));
    }

    /**
     * Falls back to unknown when there is no cached model API for ai or it has no default model
     * info; otherwise returns the backend enum name, such as MNN.
     */
    public static String getPlatform(int ai) {
        IModelApi api = _QModelManager.getCacheModelApi(ai);
        return api == null || api.getDftModelInfo() == null ?
                "unknown" : api.getDftModelInfo().backend.name();
    }

    public static MethodTracer get() {
        return INSTANCE;
    }

    /**
     * Holds at most one pending Event and decides when to send it. It serves as an activity
     * callback and as its own delayed Runnable on the main thread, so flushes can run on the main
     * thread while onPerf runs on the caller's thread; every state-changing method is synchronized
     * on the buffer.
     */
    public static class PerfBuffer implements Application.ActivityLifecycleCallbacks, Runnable {

        public static final Random RANDOM = new Random();

        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        public final int sampleRate;

        public PerfBuffer(int sampleRate) {
            // Needs _QAIBaseManager.init to have set appContext before the first performance event
            // is recorded.
            Application app = (Application) _QAIBaseManager.appContext.getApplicationContext();
            app.registerActivityLifecycleCallbacks(this);
            this.sampleRate = sampleRate;
        }

        public Event pendingEvent;

        public synchronized void setEvent(Event event) {
            pendingEvent = event;
        }

        /**
         * Returns the pending event only when its key matches. With a different key the old event
         * is flushed and null is returned, and with nothing pending null is returned too; in both
         * cases the caller starts a new event.
         */
        public final synchronized Event takeEvent(String eventKey) {
            if (pendingEvent != null && !pendingEvent.key.equals(eventKey)) {
                flush();
                return null;
            }
            return pendingEvent;
        }

        /**
         * Each recorded duration restarts a five-second timer, so an event is flushed five seconds
         * after its last call; an event with a null key is flushed at once. With nothing pending
         * the duration is dropped.
         */
        public final synchronized void recordDuration(float val) {
            if (pendingEvent == null) return;
            pendingEvent.addDuration(val);
            if (pendingEvent.key == null) {
                flush();
            } else {
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(this, 5000);
            }
        }

        public final synchronized void flush() {
            if (pendingEvent == null) return;
            Event event = pendingEvent;
            pendingEvent = null;
            // nextInt(sampleRate + 1) yields 0 to sampleRate, so the event is sent with chance
            // 1/(sampleRate + 1). The pending event is already cleared, so an event that is not
            // sampled is discarded.
            boolean send = RANDOM.nextInt(sampleRate + 1) == sampleRate;
            if (!send) return;
            HashMap<String, String> params = event.buildReport();
            if (params == null || params.size() == 0)
                return;
            _AIEventReporter.reportEvent(_AIEventReporter.EVENT_ENGINE_PERFORMANCE, params);
            mainHandler.removeCallbacks(this);
        }


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        /**
         * Pausing any activity flushes the pending event, which may report it.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            flush();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * Runs on the main thread after the delay that recordDuration posts.
         */
        @Override
        public void run() {
            flush();
        }
    }

    /**
     * One batch of durations sharing a key, with report fields fixed when the first call created
     * it.
     */
    public static final class Event {

        public final String key;

        public final HashMap<String, String> params;

        public Event(String key, HashMap<String, String> params) {
            this.key = key;
            this.params = params;
        }

        /**
         * A LinkedList whose add overloads both ignore null elements.
         */
        public final List<Float> durations = new LinkedList<Float>() {
            @Override
            public boolean add(Float element) {
                if (element == null) {
                    return false;
                }
                return super.add(element);
            }

            @Override
            public void add(int index, Float element) {
                if (element == null) {
                    return;
                }
                super.add(index, element);
            }
        };

        public void addDuration(float val) {
            durations.add(val);
        }

        /**
         * Replaces the duration field, which holds the first call's time, with the mean of all
         * durations to two decimals in US locale; for example 12, 18 and 30 ms give 20.00. Mutates
         * and returns params itself. Returns null when no duration was recorded, which flush
         * treats as nothing to send.
         */
        public HashMap<String, String> buildReport() {
            if (durations.size() == 0)
                return null;
            float total = 0;
            for (Float d : durations) total += d;
            params.put("duration", String.format(Locale.US, "%.2f", total / durations.size()));
            if (durations.size() > 1) {
                durations.size();
                String averaged = params.get("duration");
            }
            return params;
        }
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Accepts only positive values. A change takes effect only if the buffer has not been created
     * yet, because PerfBuffer copies the rate in its constructor.
     */
    public void setSampleRate(int val) {
        if (val > 0) {
            sampleRate = val;
        } else {
            throw new IllegalArgumentException("Invalid value: " + val);
        }
    }

    public void setDebug(boolean b) {
        debug = b;
    }

    /**
     * Runs operation synchronously on the caller's thread and measures wall-clock milliseconds
     * around it. A null code throws, zero counts as success and is timed, and any other value is
     * an error with no timing.
     */
    public void trace(final int ai, String className,
                      String methodName, Caller<Integer> operation) {
        long start = System.currentTimeMillis();
        Integer errorCode = operation.get();
        if (errorCode == null) {
            throw new IllegalArgumentException("Caller.get() never returns null!");
        } else if (errorCode == 0) {
            String name = className + "#" + methodName + "()";
            onPerf(ai, name,
                    System.currentTimeMillis() - start, operation.token());
        } else {
            // Because of the trailing word error, onError keeps this string unchanged as the
            // message.
            onError(ai, errorCode, className + "#" + methodName + "() error");
        }
    }

    /**
     * Errors skip sampling and batching: each one not excluded by shouldSkip is reported.
     */
    private void onError(final int ai, final int errorCode, final String methodName) {
        if (shouldSkip(methodName)) return;
        _AIEventReporter.reportEvent(_AIEventReporter.EVENT_ENGINE_ERROR,
                new HashMap<String, String>() {{
                    put("functionType", AIHelper.getName(ai));
                    put("domain", "3");
                    put("errorCode", Integer.toString(errorCode));
                    if (methodName != null && methodName.trim().length() != 0)
                        put("message", methodName.contains("error") ?
                                methodName : methodName + " error");
                }});
    }

    private void onPerf(final int ai, final String methodName, final float duration,
                        final Object token) {
        if (debug && duration > 10) {
            Objects.toString(token);
        }
        if (shouldSkip(methodName)) return;
        if (perfBuffer == null) {
            perfBuffer = new PerfBuffer(sampleRate);
        }
        final String key;
        // A Long token of -1, like a null token, means no grouping token, so calls are grouped by
        // model identity instead; for example, ai 3 on an MNN backend gives a key starting with
        // 3-MNN-.
        if (token == null || (token instanceof Long && (long) token == -1)) {
            key = buildEventKey(ai);
        } else {
            key = token.toString();
        }
        // Locking on the buffer makes take, create and record one step against its synchronized
        // methods, including a concurrent flush from the main thread.
        synchronized (perfBuffer) {
            Event event = perfBuffer.takeEvent(key);
            if (event == null) {
                HashMap<String, String> map = new HashMap<String, String>() {{
                    put("functionType", AIHelper.getName(ai));
                    put("domain", "3");
                }};
                map.put("methodType", "1");
                if (methodName != null && methodName.trim().length() != 0)
                    map.put("methodName", methodName);
                // This first duration is overwritten by the average in buildReport.
                map.put("duration", String.format(Locale.US, "%.2f", duration));
                fillPlatformInfo(ai, map);
                perfBuffer.setEvent(new Event(key, map));
            }
            // Runs for both new and reused events, so each call's duration enters the list exactly
            // once.
            perfBuffer.recordDuration(duration);
        }
    }

    public final String buildEventKey(int ai) {
        return ai + "-" + getPlatform(ai) + "-" + getModelVersion(ai) + "-" + AIHelper.getVersion(ai);
    }

    public final String getModelVersion(int ai) {
        IModelApi api = _QModelManager.getCacheModelApi(ai);
        return api == null || api.getDftModelInfo() == null ?
                "unknown" : api.getDftModelInfo().modelVersion;
    }

    public final void fillPlatformInfo(int ai, Map<String, String> map) {
        map.put("platform", getPlatform(ai));
        map.put("mediaVersion", getModelVersion(ai));
        map.put("kitVersion", AIHelper.getVersion(ai));
    }
}
