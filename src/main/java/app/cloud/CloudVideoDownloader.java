/*
 * Downloads media files over HTTP with OkHttp into local storage and reports the saved paths to a
 * ResultCallback as a map keyed by the KEY_ constants. Each download runs synchronously on the
 * calling thread. dispatchDownload posts the work to TaskScheduler, and queryAndDownload first
 * runs CloudCompositeService.query on an RxJava io thread; both then call downloadVideoWithCover
 * or downloadPictureTo. Failures are reported inside the same map: an empty URL gives "result" ->
 * "fail", an IOException gives empty path values, and any other exception leaves the path keys
 * absent.
 */
package app.cloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.dordeno.mobile.engine.composite.model.CloudQueryResponse;
import com.dordeno.mobile.engine.composite.model.CompositeModel;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;

import util.FileUtils;

import appcontext.AppContextHolder;

import com.dordeno.vivashow.task.TaskScheduler;

import cloudquery.CloudCompositeService;

import urlutil.UrlUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import logging.Logger;

import storage.StoragePaths;

public class CloudVideoDownloader {
    /**
     * Map keys for the local paths; which of them are filled depends on the download method.
     */
    public static final String KEY_VIDEO_PATH = "video_local_path";
    public static final String KEY_PICTURE_PATH = "picture_local_path";
    public static final String KEY_COVER_PATH = "cover_local_path";

    /**
     * Log tag shared by every message written here.
     */
    public static final String TAG = "CloudVideoDownloadHelper";

    /**
     * Receives the result map on the thread that ran the download, not on the main thread.
     */
    public interface ResultCallback {
        void onResult(Map<String, String> downloadPaths);
    }

    public static void downloadPicture(String mediaSourceUrl, boolean usePrivatePath, ResultCallback resultCallback, boolean isCoverPic) {
        downloadPictureTo(mediaSourceUrl, usePrivatePath, resultCallback, isCoverPic);
    }


    /**
     * @param pictureUrl image url
     */
    public static void downloadPictureTo(String pictureUrl, boolean usePrivatePath, ResultCallback callback, boolean isCoverPic) {
        // Filled on every path and handed to the callback, including on failure.
        Map<String, String> results = new HashMap<>();

        if (TextUtils.isEmpty(pictureUrl)) {
            results.put("result", "fail");
            if(callback != null) {
                callback.onResult(results);
            }
            return;
        }

        int start = pictureUrl.lastIndexOf("/");
        String fileName = pictureUrl.substring(start + 1); // 获取url中最后一段地址
        String savePath;
        // Cover pictures always go to the private dir, whatever usePrivatePath says.
        if (isCoverPic){
            // getSaveDir creates the directory first if it is missing.
            savePath = getSaveDir(true) + File.separator + fileName;
        }else {
            savePath = getSaveDir(usePrivatePath) + File.separator + fileName;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(pictureUrl).build();

        // execute blocks until the body is read, so the caller must be off the main thread. An
        // error status throws inside okBody before the output file is opened, so no file is
        // created for it.
        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
             InputStream inputStream = okBody(response).byteStream();
             OutputStream output = new FileOutputStream(savePath)) {
            // Copies the body to disk in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // The streams are closed here and then again by try-with-resources.
            output.flush();
            output.close();
            inputStream.close();

            Logger.log(TAG, "picture download success, path:" + savePath);
            // All three keys get the same path, so a caller reading any one of them finds the
            // picture.
            results.put(KEY_PICTURE_PATH, savePath);
            results.put(KEY_VIDEO_PATH, savePath);
            results.put(KEY_COVER_PATH, savePath);
        } catch (IOException e) {
            e.printStackTrace();
            // Empty strings, rather than missing keys, mark an I/O or HTTP failure.
            results.put(KEY_PICTURE_PATH, "");
            results.put(KEY_VIDEO_PATH, "");
            results.put(KEY_COVER_PATH, "");
            // LogUtils2 joins the message and the path into one line.
            LogUtils2.log("picture download fail, path:", savePath, TAG);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A null callback is allowed; the download still happens.
        if(callback != null) {
            callback.onResult(results);
        }
    }

    /**
     * Saves into a directory chosen by the caller and fills only KEY_VIDEO_PATH.
     */
    public static void downloadVideo(String videoUrl, String saveDir, ResultCallback callback) {
        Map<String, String> results = new HashMap<>();

        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(saveDir)) {
            results.put("result", "fail");
            if(callback != null) {
                callback.onResult(results);
            }
            return;
        }

        File file = new File(saveDir);
        if (!file.exists()) {
            // The mkdirs result is ignored. If the directory can't be made, opening the output
            // stream fails with an IOException and the path is reported as "".
            file.mkdirs();
        }

        String fileName = UrlUtil.getFileName(videoUrl);
        String savePath = saveDir + File.separator + fileName;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(videoUrl).build();

        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
             InputStream inputStream = okBody(response).byteStream();
             OutputStream output = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            output.close();
            inputStream.close();

            Logger.log(TAG, "video download success, path:" + savePath);
            results.put(KEY_VIDEO_PATH, savePath);
        } catch (IOException e) {
            e.printStackTrace();
            results.put(KEY_VIDEO_PATH, "");
            Logger.log(TAG, "video download fail, path:" + savePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(callback != null) {
            callback.onResult(results);
        }
    }

    /**
     * Downloads the video first, then obtains a cover. The cover is downloaded from coverUrl when
     * one is given; otherwise a frame is taken from the video. Covers are always saved in the
     * private dir.
     */
    public static void downloadVideoWithCover(String videoUrl, String coverUrl, boolean usePrivateDir, ResultCallback callback) {
        Map<String, String> results = new HashMap<>();

        if (TextUtils.isEmpty(videoUrl)) {
            results.put("result", "fail");
            if(callback != null) {
                callback.onResult(results);
            }
            return;
        }

        String fileName = UrlUtil.getFileName(videoUrl);
        String savePath = getSaveDir(usePrivateDir) + File.separator + fileName;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(videoUrl).build();
        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
             InputStream inputStream = okBody(response).byteStream();
             OutputStream output = new FileOutputStream(savePath)) {

            // Same copy loop as the other downloads, with 4096-byte chunks.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            output.close();
            inputStream.close();

            Logger.log(TAG, "video download success, videoUrl: "+ videoUrl +" path:" + savePath);
            results.put(KEY_VIDEO_PATH, savePath);

            File file = new File(savePath);
            Uri localUri = Uri.fromFile(file);
            // The media-scanner broadcast is sent only after a successful download, so the file
            // can appear in media listings.
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            localIntent.setData(localUri);
            AppContextHolder.getContext().sendBroadcast(localIntent);
        } catch (IOException e) {
            e.printStackTrace();
            results.put(KEY_VIDEO_PATH, "");
            Logger.log(TAG, "video download fail, path:" + savePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays "" unless a thumbnail bitmap is produced.
        String localPath = "";
        // With no cover URL, a thumbnail is made from the downloaded video. If the video download
        // failed, frame extraction fails or returns null, and the cover path is reported as "".
        if (TextUtils.isEmpty(coverUrl)) {
            String fileNameWithExt = UrlUtil.getFileName(videoUrl);
            // A name without '.' is kept whole. Example: "clip.mp4" and "clip" become "clip-thumbnail.jpg".
            String fileNameWithoutExt = fileNameWithExt.contains(".") ? fileNameWithExt.substring(0, fileNameWithExt.lastIndexOf(".")) : fileNameWithExt;
            String cover = fileNameWithoutExt + "-thumbnail.jpg";
            // The generated thumbnail goes to the private dir, next to where private downloads are
            // saved.
            String coverPath = StoragePaths.getPrivateDir() + File.separator + cover;
            Logger.log(TAG, "downloadCoverPath :" + coverPath);
            if (!new File(StoragePaths.getPrivateDir()).exists()) {
                FileUtils.createDir(StoragePaths.getPrivateDir());
            }
            //获取视频文件截图
            Bitmap bitmap = null;
            try {
                // API 29 and above use the File overload with a 720x1280 target size. Older
                // versions use the path overload with MINI_KIND.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(new File(savePath), new Size(720,1280), null);
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(savePath, MediaStore.Video.Thumbnails.MINI_KIND);
                }
            } catch (Exception thumbEx) {
                thumbEx.printStackTrace();
            }
            // A null bitmap means no usable frame, so an empty cover path is reported.
            if (null == bitmap) {
                localPath = "";
            } else {
                // Writes the frame as JPEG at quality 90 through a buffered stream.
                try (FileOutputStream outputStream = new FileOutputStream(coverPath);
                     BufferedOutputStream bos = new BufferedOutputStream(outputStream)) {
                    //将图片压缩到流中
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                localPath = coverPath;
            }

            results.put(KEY_COVER_PATH, localPath);
        } else {
            // The cover's file name comes from its URL. The same OkHttp client is reused for the
            // second request.
            String coverName = UrlUtil.getFileName(coverUrl);
            String localSavePath = StoragePaths.getPrivateDir()+File.separator+coverName;
            if (!new File(StoragePaths.getPrivateDir()).exists()) {
                FileUtils.createDir(StoragePaths.getPrivateDir());
            }
            Request coverRequest = new Request.Builder().url(coverUrl).build();
            try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(coverRequest));
                 InputStream inputStream = okBody(response).byteStream();
                 OutputStream output = new FileOutputStream(localSavePath)) {

                byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.flush();
                output.close();
                inputStream.close();
                Logger.log(TAG, "cover download success, path:" + localSavePath);
                results.put(KEY_COVER_PATH, localSavePath);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.log(TAG, "cover download fail, path:" + localSavePath);
                results.put(KEY_COVER_PATH, "");
            }
        }

        if(callback != null) {
            callback.onResult(results);
        }
    }


    /** The body of a successful answer; an error status fails as an IOException, so its body is never saved. */
    private static ResponseBody okBody(Response response) throws IOException {
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        return response.body();
    }

    /**
     * Posts the blocking download to the TaskScheduler singleton. VIDEO leads to
     * downloadVideoWithCover and IMAGE to downloadPictureTo. Any other media type does nothing, so
     * the callback is never called.
     */
    public static void dispatchDownload(CloudQueryResponse response, CompositeModel.MediaType mediaType, boolean inPrivatePath, boolean isPictureCover, ResultCallback callback) {
        TaskScheduler.SingletonHolder.getInstance().post(new Runnable() {
            @Override
            public void run() {
        if (mediaType == CompositeModel.MediaType.VIDEO) {
            CloudVideoDownloader.downloadVideoWithCover(response.fileUrl, response.coverImageUrl, inPrivatePath, callback);
        } else if (mediaType == CompositeModel.MediaType.IMAGE) {
            // isPictureCover overrides inPrivatePath and sends the picture to the private dir.
            CloudVideoDownloader.downloadPictureTo(response.fileUrl, inPrivatePath, callback, isPictureCover);
        }
            }
        });
    }

    /**
     * Chooses the private or public dir and creates it if it is absent. Errors while creating it
     * are only printed, and the path is returned either way.
     */
    public static String getSaveDir(boolean isPrivate) {

        String dir;
        if (isPrivate) {
            dir = StoragePaths.getPrivateDir();
        } else {
            dir = StoragePaths.getPublicDir();
        }
        //检查文件是否存在
        try {
            File file = new File(dir);
            if (!file.exists()) {
                FileUtils.createDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Both subscribeOn and observeOn use io, so the blocking download in onNext runs on an io
     * thread. The video is saved to the public dir.
     */
    public static void queryAndDownload(String taskId, ResultCallback callback) {
        CloudCompositeService
                .query(taskId)
                     .subscribeOn(Schedulers.io())
                     .observeOn(Schedulers.io())
                     .subscribe(new Observer<ValmeVikQueryResponse>() {
                         @Override
                         public void onSubscribe(Disposable d) {

                         }

                         @Override
                         public void onNext(ValmeVikQueryResponse response) {

                             // A response without data (or an error) reaches the callback as "result" -> "fail".
                             if (response != null && response.data != null) {
                                 downloadVideoWithCover(response.data.fileUrl, response.data.coverImageUrl, false, callback);
                             } else {
                                 onError(null);
                             }
                         }

                         @Override
                         public void onError(Throwable e) {
                             // The throwable is not used; every failure reaches the callback as
                             // the same "fail" map.
                             Map<String, String> results = new HashMap<>();
                             results.put("result", "fail");
                             if (callback != null) {
                                 callback.onResult(results);
                             }
                         }

                         @Override
                         public void onComplete() {

                         }
                     });
    }
}
