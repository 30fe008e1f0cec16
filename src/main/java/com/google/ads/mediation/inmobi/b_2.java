/*
 * Loads an ad icon as a Drawable in the background. doInBackground takes a map whose "icon_key"
 * entry is a URL and looks it up in an InMobiMemoryCache keyed by the URL's string form. On a
 * miss, it downloads and decodes the icon on a cached thread pool, waits at most a seconds, and
 * caches the result. The returned map holds only "icon_key". onPostExecute then passes that map to
 * the listener's a, or calls b when the task returned null.
 */
package com.google.ads.mediation.inmobi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class b_2 extends AsyncTask<Object, Void, HashMap<String, Drawable>> {
  public interface b_3 {
    void a(HashMap<String, Drawable> drawableHashMap);

    void b();
  }

  /**
   * Equal to the literal key doInBackground reads from the input map and writes to the result map.
   */
  public static final String e = "icon_key";

  public static final String d = "image_key";

  public final b_3 b;

  /**
   * A new cache is created for each task instance.
   */
  @VisibleForTesting public final InMobiMemoryCache c = new InMobiMemoryCache();

  /** Download timeout in seconds. */
  public final long a;

  @VisibleForTesting
  public b_2(b_3 listener, Long timeout) {
    this.b = listener;
    // Unboxed here, so a null timeout throws during construction.
    this.a = timeout.longValue();
  }

  public b_2(b_3 listener) {
    this.b = listener;
    // Default wait of 10 seconds for the icon download.
    this.a = 10L;
  }

  public final Future<Drawable> b(final URL url, ExecutorService executorService) {
    return executorService.submit(
        new Callable<Drawable>() {
          @Override
          public Drawable call() throws Exception {
            InputStream inputStream = FirebasePerfUrlConnection.openStream(url);
            try {
              Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
              // Marks the bitmap as 160 dpi, so BitmapDrawable scales it to the system density; if
              // decodeStream returned null, this throws and future.get reports an
              // ExecutionException.
              bitmap.setDensity(160);
              return new BitmapDrawable(Resources.getSystem(), bitmap);
            } finally {
              inputStream.close();
            }
          }
        });
  }

  @Override
  public HashMap<String, Drawable> doInBackground(Object... params) {
    // Unchecked cast: params[0] must be a HashMap from String keys to URL values.
    HashMap<String, URL> hashMap = (HashMap) params[0];
    ExecutorService executorService = Executors.newCachedThreadPool();
    try {
      Drawable drawable;
      if (this.c.get(String.valueOf(hashMap.get("icon_key"))) != null) {
        drawable = this.c.get(String.valueOf(hashMap.get("icon_key")));
      } else {
        Future<Drawable> future = b(hashMap.get("icon_key"), executorService);
        long l = this.a;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Blocks for up to a seconds; a timeout ends in the TimeoutException branch and a null
        // result.
        drawable = future.get(l, timeUnit);
        this.c.put(String.valueOf(hashMap.get("icon_key")), drawable);
      }
      HashMap<String, Drawable> hashMap1 = new HashMap<String, Drawable>();
      hashMap1.put("icon_key", drawable);
      return hashMap1;
    } catch (InterruptedException interruptedException) {
      interruptedException.printStackTrace();
      return null;
    } catch (ExecutionException executionException) {
      executionException.printStackTrace();
      return null;
    } catch (TimeoutException timeoutException) {
      timeoutException.printStackTrace();
      return null;
    } finally {
      // Interrupts a download still running after a timeout or failure and stops the pool's
      // threads.
      executorService.shutdownNow();
    }
  }

  @Override
  public void onPostExecute(HashMap<String, Drawable> drawables) {
    super.onPostExecute(drawables);
    // Null comes from any of the three caught exceptions and is reported through the listener's b.
    if (drawables != null) {
      this.b.a(drawables);
      return;
    }
    this.b.b();
  }
}
