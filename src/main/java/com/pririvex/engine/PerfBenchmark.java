/*
 * Times named code sections across the whole process using static state. startBenchmark stamps a
 * start time on a per-name BenchmarkParameter, endBenchmark adds the elapsed milliseconds and one
 * to the count, and getPerf and logPerf turn the totals into averages. All map lookups are
 * synchronized on the map. When disabled, every method other than enableBenchmark and setLogPath
 * returns at once.
 */
package com.pririvex.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import xiaoying.utils.LogUtils;

/**
 * Performance Benchmark
 * 
 * 
 */
@SuppressWarnings("unused")
public final class PerfBenchmark {
    private static final String TAG = "PerfBenchmark";
    private static final String LOG_PERF_FILE = "perf.txt";
    /**
     * A load factor above 1 lets buckets hold several names before the table grows, which suits
     * the small number of names tracked.
     */
    private static HashMap<String, BenchmarkParameter> mItem = new HashMap<String, BenchmarkParameter>(
            3, 3.0f);
    /**
     * Used as a raw prefix with "perf.txt" appended, so it needs a trailing separator: "logs/"
     * gives "logs/perf.txt".
     */
    private static String mStrLogPath = null;
    private static boolean m_bEnablePerf = true;

    public static void enableBenchmark(boolean bEnable) {
        m_bEnablePerf = bEnable;
    }

    /**
     * Example: a start at 1000 ms and an end at 1250 ms add 250 to the total and 1 to the count.
     * Clearing the start stamp makes a second end without a new start do nothing. Unknown names
     * are ignored.
     */
    public static void endBenchmark(String strName) {
        BenchmarkParameter item = null;

        if (m_bEnablePerf == false) {
            return;
        }
        long lStamp2 = System.currentTimeMillis();
        synchronized (mItem) {
            item = mItem.get(strName);
        }
        if (item != null && item.lBenchmarkStart != 0) {
            item.lCount++;
            item.lTimeConsumpation += (lStamp2 - item.lBenchmarkStart);
            item.lBenchmarkStart = 0;
        }
    }

    /**
     * return performance time (unit:ms)
     * 
     * @param strName
     * @return
     */
    public static float getPerf(String strName) {
        BenchmarkParameter item = null;

        if (m_bEnablePerf == false) {
            return 0;
        }

        if (strName == null) {
            return 0;
        }

        synchronized (mItem) {
            item = mItem.get(strName);
        }

        if (item == null) {
            return 0;
        }

        // Average in milliseconds: a total of 750 over 3 runs gives 250.0. A zero count returns 0
        // rather than dividing by zero.
        if (item.lCount != 0) {
            return (float) (item.lTimeConsumpation * 1.0f / item.lCount);
        } else {
            return 0;
        }
    }

    /**
     * A null name logs every entry and, when a log path is set, also writes them to perf.txt. A
     * non-null name logs only that entry to the log.
     */
    public static void logPerf(String strName) {
        BenchmarkParameter item = null;
        Set<Map.Entry<String, BenchmarkParameter>> entry = null;
        if (m_bEnablePerf == false) {
            return;
        }

        FileOutputStream outputStream = null;

        if (mStrLogPath != null && strName == null) {
            String strPath = mStrLogPath + LOG_PERF_FILE;
            File file = new File(strPath);
            try {
                // FileOutputStream truncates an existing file, so each dump replaces the previous
                // one; if opening fails, output goes only to the log.
                file.createNewFile();
                outputStream = new FileOutputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        synchronized (mItem) {
            if (strName == null && mItem.size() > 0) {
                entry = mItem.entrySet();
                Iterator<Map.Entry<String, BenchmarkParameter>> i = entry
                        .iterator();
                String key = null;
                while (i.hasNext()) {
                    Map.Entry<String, BenchmarkParameter> entrySingle = (Map.Entry<String, BenchmarkParameter>) i
                            .next();
                    key = (String) entrySingle.getKey();
                    item = (BenchmarkParameter) entrySingle.getValue();
                    // Names that were started but never ended have a zero count and are left out
                    // of the report.
                    if (item.lCount != 0) {
                        String tmpString = String
                                .format("Tag[%s], count=%d, time cost:%d, average=%f ms\r\n",
                                        key, item.lCount, item.lTimeConsumpation,
                                        (float) (item.lTimeConsumpation * 1.0f / item.lCount));
                        LogUtils.d(TAG, tmpString);

                        if (outputStream != null) {
                            try {
                                outputStream.write(tmpString.getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The first write failure stops the loop, so the remaining entries
                                // are neither written nor logged.
                                break;
                            }
                        }
                    }
                }
            } else if (strName != null) {
                item = mItem.get(strName);
                if (item != null && item.lCount != 0) {
                    String tmpString = String
                            .format("Tag[%s], count=%d, time cost:%d, average=%f ms\r\n",
                                    strName, item.lCount,
                                    item.lTimeConsumpation,
                                    (float) (item.lTimeConsumpation * 1.0f / item.lCount));
                    LogUtils.d(TAG, tmpString);
                    if (outputStream != null) {
                        try {
                            outputStream.write(tmpString.getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops all statistics, but only while benchmarking is enabled.
     */
    public static void release() {
        if (m_bEnablePerf == false) {
            return;
        }

        synchronized (mItem) {
            mItem.clear();
        }
    }

    public static void setLogPath(String str) {
        mStrLogPath = str;
    }

    public static void startBenchmark(String strName) {
        BenchmarkParameter item = null;

        if (m_bEnablePerf == false) {
            return;
        }

        if (strName == null) {
            return;
        }

        long lStamp = System.currentTimeMillis();

        // Restarting a known name keeps its count and total and only replaces the start stamp, so
        // overlapping runs of the same name measure from the latest start.
        synchronized (mItem) {
            item = mItem.get(strName);
            if (item == null) {
                item = new BenchmarkParameter();
                item.lBenchmarkStart = lStamp;
                mItem.put(strName, item);
            } else {
                item.lBenchmarkStart = lStamp;
            }
        }
    }

    public static void release(String strName) {
        if (m_bEnablePerf == false) {
            return;
        }

        if (strName == null) {
            return;
        }

        synchronized (mItem) {
            if (mItem.containsKey(strName)) {
                mItem.remove(strName);
            }
        }
    }

    /**
     * Per-name accumulator holding completed runs, summed milliseconds, and the open run's start
     * time, which is 0 when no run is open.
     */
    public static class BenchmarkParameter {
        public long lCount;
        public long lTimeConsumpation;
        public long lBenchmarkStart;

        public BenchmarkParameter() {
            // Java already zeroes long fields, so all three start at 0 whether or not benchmarking
            // is enabled.
            if (m_bEnablePerf) {
                lCount = 0;
                lTimeConsumpation = 0;
                lBenchmarkStart = 0;
            }
        }
    }
}
