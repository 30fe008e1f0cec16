/*
 * Saves captured bitmaps on one background work thread and reports each result to a listener.
 * requestCaptureBitmap starts the thread if needed and queues an immutable CaptureParameter. The
 * thread hands each task back through onClearTask to processItem, which rotates, writes PNG or
 * JPEG, tags EXIF and calls the listener. stop and release interrupt the thread and drop it, so
 * the next request builds a new one. The listener is held weakly, so the caller must keep its own
 * reference for results to arrive.
 */
package com.pririvex.engine;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import xiaoying.utils.LogUtils;
import xiaoying.utils.WorkThread;
import xiaoying.utils.WorkThreadTaskItem;

/**
 * Saves captured bitmaps to file on a worker thread, optionally rotating them
 * first, and reports the result through {@link CapturePictureCallback}.
 */
public class CapturePicture {
    /**
     * Passed to Bitmap.compress for both formats; Android ignores the quality value for lossless
     * PNG, so it only affects JPEG output.
     */
    private static final int SAVE_QUALITY = 90;

    private final String CPWT_NAME = "CapturePicture";

    /**
     * Held weakly so this object never keeps the listener alive; if it has been collected, results
     * are dropped without error.
     */
    private WeakReference<CapturePictureCallback> mCaptureCBRef = null;

    /**
     * Work-thread hook: events are ignored, and each task the thread hands over through
     * onClearTask is saved synchronously on that thread.
     */
    private WorkThread.WorkThreadCB mSaveCB = new WorkThread.WorkThreadCB() {

        @Override
        public void onEvent(int nEventID, int wParam, int lParam,
                WorkThreadTaskItem obj) throws Exception {

        }

        @Override
        public void onClearTask(WorkThreadTaskItem objTask) throws Exception {
            // The cast holds because requestCaptureBitmap is the only place that queues tasks, and
            // it always queues a CaptureParameter.
            processItem((CaptureParameter) objTask);
        }
    };

    public interface CapturePictureCallback {
        /**
         * nRet is 0 on success and -1 on failure; bitmap is the possibly rotated image, or null
         * when the output file could not be opened.
         */
        int onCapturePictureCallback(String strSavePath, int nRet,
                Bitmap bitmap);
    };

    public static class CaptureParameter extends WorkThreadTaskItem {
        private final int m_nSaveWidth;
        private final int m_nSaveHeight;
        private final String m_strSaveName;
        private final Bitmap m_Bitmap;
        private final int m_nDegrees;
        /**
         * m_nDegrees drives the real rotation, while m_nOriDegrees is only recorded in the saved
         * file's EXIF model tag.
         */
        private final int m_nOriDegrees;

        public CaptureParameter(String strSavePathName, Bitmap bitmap,
                boolean bNeedRecycle, int nSaveWidth, int nSaveHeight,
                int nDegrees, int nOriDegree) {
            m_nSaveWidth = nSaveWidth;
            m_nSaveHeight = nSaveHeight;
            m_strSaveName = strSavePathName;
            m_Bitmap = bitmap;
            m_nDegrees = nDegrees;
            m_nOriDegrees = nOriDegree;
        };
    }

    private WorkThread mProcessThread = null;

    /**
     * Returns false with no callback when the parameter is null or the bitmap is null or already
     * recycled; every other outcome reaches the listener exactly once.
     */
    public boolean processItem(CaptureParameter list) {
        int nRet = 0;
        boolean bRet = false;
        boolean bSaveToFile = true;

        if (list == null) {
            return false;
        }

        Bitmap bitmap = list.m_Bitmap;

        if ((bitmap == null) || (bitmap.isRecycled())) {
            return false;
        }

        String strName = list.m_strSaveName;
        // Virtual capture names are only reported back, never written to disk
        bSaveToFile = !TextUtils.isEmpty(strName)
                && !strName.startsWith("XY_Virtual_Capture://");
        if (bSaveToFile) {
            // Parent folders are made only when the name contains a slash; a failed mkdirs is
            // ignored and surfaces later as a failure to open the output stream.
            int nIndex = strName.lastIndexOf("/");
            if (nIndex != -1) {
                String strPath = strName.substring(0, nIndex);
                try {
                    File filePath = new File(strPath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    filePath = null;
                } catch (Exception e) {
                }
            }
        }

        int nWidth = bitmap.getWidth();
        int nHeight = bitmap.getHeight();
        // Example: a 640x480 bitmap with m_nDegrees 90 becomes a 480x640 bitmap; filtering is on,
        // so rotations other than multiples of 90 are smoothed.
        if (list.m_nDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(list.m_nDegrees);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth,
                    nHeight, matrix, true);
            // createBitmap can return the source itself, so the original is recycled only when a
            // distinct copy was made; the caller's bitmap must not be reused after a rotation.
            if (newBitmap != bitmap) {
                bitmap.recycle();
                bitmap = newBitmap;
            }
        }

        if (bitmap != null && bSaveToFile) {
            BufferedOutputStream bos = null;
            File capturePic = new File(strName);
            try {
                bos = new BufferedOutputStream(
                        new FileOutputStream(capturePic));
            } catch (FileNotFoundException e) {
                e.printStackTrace();

                // On open failure the bitmap is freed here, so the listener receives null instead
                // of an image.
                bitmap.recycle();
                bitmap = null;

                bRet = false;
                try {
                    // Priority is reset before the early return, just as the normal path does
                    // further down.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                } catch (Exception e1) {
                }
                CapturePictureCallback callback = mCaptureCBRef != null ? mCaptureCBRef.get() : null;
                if (callback != null) {
                    callback.onCapturePictureCallback(strName, -1, bitmap);
                }
                LogUtils.e("CapturePicture", "Capture file failed:");
                return bRet;

            }

            // The format comes from ".PNG" anywhere in the upper-cased name, so both "shot.png"
            // and "shot.PNG" give PNG and every other name gives JPEG.
            String strUpperCase = strName.toUpperCase();
            boolean bPNGImage = strUpperCase.lastIndexOf(".PNG") != -1;
            bitmap.compress(
                    bPNGImage ? Bitmap.CompressFormat.PNG
                            : Bitmap.CompressFormat.JPEG, SAVE_QUALITY, bos);
            try {
                bos.flush();
                bos.close();
                // The EXIF tag is written after the stream is closed, by reopening the finished
                // file through its path.
                ExifInterface exif = new ExifInterface(strName);
                exif.setAttribute(ExifInterface.TAG_MODEL, "XiaoYing@"
                        + list.m_nOriDegrees);
                exif.saveAttributes();
                bRet = true;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    bos.close();
                } catch (IOException e1) {
                }
                bRet = false;
            }
        } else {
            // Names that are not written to disk count as success: the listener gets 0 and the
            // rotated bitmap.
            bRet = true;
        }
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        } catch (Exception e1) {
        }

        CapturePictureCallback callback = mCaptureCBRef != null ? mCaptureCBRef.get() : null;
        if (callback != null) {
            callback.onCapturePictureCallback(strName, bRet ? nRet : -1,
                    bitmap);
        }
        if (bRet == false) {
            LogUtils.e("CapturePicture", "Capture file failed:" + strName);
        }

        return bRet;
    }

    public CapturePicture() {
    }

    /**
     * The existing thread is reused unless it was interrupted; after stop or release the field is
     * null, so a new thread is created and started.
     */
    public void autoStartThread() {
        if ((mProcessThread != null)
                && (mProcessThread.isInterrupted() == false)) {
            return;
        }
        mProcessThread = new WorkThread(mSaveCB, CPWT_NAME);
        mProcessThread.setIdleMode(1);
        mProcessThread.start();
    }

    public void release() {
        if (mProcessThread != null) {
            mProcessThread.interrupt();
            mProcessThread = null;
        }

        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns 0; the save itself happens later on the work thread, which may recycle the
     * given bitmap when it rotates.
     */
    public int requestCaptureBitmap(String strSavenName, Bitmap bitmap,
            boolean bNeedRecycle, int nSaveWidth, int nSaveHeight,
            int nDegrees, int nOriDegrees) {
        autoStartThread();
        CaptureParameter item = new CaptureParameter(strSavenName, bitmap,
                bNeedRecycle, nSaveWidth, nSaveHeight, nDegrees, nOriDegrees);
        mProcessThread.addTask(strSavenName, item);
        return 0;
    }

    public void setCapturePictureCallback(CapturePictureCallback cb) {
        // Replaces any earlier listener; passing null has the same effect as having no listener.
        mCaptureCBRef = new WeakReference<CapturePictureCallback>(cb);
    }

    public void stop() {
        if (mProcessThread != null) {
            mProcessThread.interrupt();
            mProcessThread = null;
        }
    }
}
