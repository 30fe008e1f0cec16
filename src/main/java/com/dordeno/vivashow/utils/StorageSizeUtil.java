/*
 * Totals the bytes this app occupies (app or code, data and cache) for the calling user. On
 * Android O and later it reads StorageStatsManager. Older versions call PackageManager's
 * getPackageSizeInfo by reflection and block until its callback reports. Failures yield 0.
 */
package com.dordeno.vivashow.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class StorageSizeUtil {
    /**
     * 获取存储空间的大小。
     * 需要在子线程使用。
     */
    public static long getStorageSize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getStorageStatsSize(context);
        } else {
            return getLegacyPackageSize(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long getStorageStatsSize(Context context) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(
                Context.STORAGE_STATS_SERVICE);
        StorageStats storageStats;
        String packageName = context.getPackageName();
        try {
            // Queries the default internal volume for this package under the current user; any
            // exception is printed and the method returns 0.
            storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                    packageName,
                    android.os.Process.myUserHandle());
            long appBytes = storageStats.getAppBytes();
            long dataBytes = storageStats.getDataBytes();
            long cacheBytes = storageStats.getCacheBytes();
            return appBytes + dataBytes + cacheBytes;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public static long getLegacyPackageSize(Context context) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // One-element arrays let the anonymous callback write results that this method reads after
        // the latch; they stay 0 if the callback never runs.
        final long[] cacheSize = {0};
        final long[] dataSize = {0};
        final long[] codeSize = {0};
        try {

            Method declaredMethod = PackageManager.class.getMethod(
                    "getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            declaredMethod.invoke(context.getPackageManager(), context.getPackageName(),
                    new IPackageStatsObserver.Stub() {
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                            cacheSize[0] = pStats.cacheSize;
                            dataSize[0] = pStats.dataSize;
                            codeSize[0] = pStats.codeSize;
                            countDownLatch.countDown();
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Counting down here keeps the await below from blocking forever when the reflective
            // call itself fails, and the sum is then 0.
            countDownLatch.countDown();
        }
        try {
            // await has no timeout, so the call blocks until onGetStatsCompleted or the failure
            // path counts down; an interrupt returns 0.
            countDownLatch.await();
            return codeSize[0] + dataSize[0] + cacheSize[0];
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
