/*
 * Records a text snapshot of live threads while enabled. This happens on demand through dump or
 * dumpThreads, or repeatedly from a background loop that startAutoDump starts and stopAutoDump
 * ends. Snapshots go into threadSnapshots keyed by thread name. The enabled and autoDumping flags
 * are atomics, so any thread can change them.
 */
package app.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadWatchdog {

        public static final String TAG = "ThreadDog";
        public static AtomicBoolean enabled = new AtomicBoolean(false);
        public static final ConcurrentHashMap<String, String> threadSnapshots = new ConcurrentHashMap<>(200);
        public static final AtomicBoolean autoDumping = new AtomicBoolean(false);

        public static AtomicBoolean getAutoDumping() {
                return autoDumping;
        }

        public static void reset() {
        }

        public static void dump() {
                dumpThreads(TAG);
        }

        public static void dumpThreads(String extraTag) {
                if (!enabled.get()) {
                        return;
                }

                int activeCount = Thread.activeCount();
                Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
                for (Thread thread : threadSet) {
                        // Only the first snapshot per name is kept, so threads that reuse a name
                        // are recorded once and their later states are not captured.
                        if (threadSnapshots.containsKey(thread.getName())) {
                                continue;
                        }
                        threadSnapshots.put(thread.getName(), thread.toString());
                        thread.getName();
                }
        }

        public static void setEnabled(boolean enable) {
                enabled.set(enable);
        }

        public static void startAutoDump(long delayMs) {
                if (!enabled.get()) {
                        getAutoDumping().set(false);
                        return;
                }
                // Each call starts another loop. All loops share this flag, so one stopAutoDump
                // ends every one of them after its current sleep.
                getAutoDumping().set(true);
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                        @Override
                        public void run() {
                                while (getAutoDumping().get()) {
                                        dumpThreads("AUTO");
                                        try {
                                                Thread.sleep(delayMs);
                                        } catch (InterruptedException e) {
                                                e.printStackTrace();
                                        }
                                }
                        }
                });
                // shutdown only stops the executor from taking new tasks; the submitted loop keeps
                // running, and the executor's thread ends once the loop exits.
                executor.shutdown();
        }

        public static void stopAutoDump() {
                getAutoDumping().set(false);
        }
}
