/*
 * An immutable NativeAd.Image that returns the drawable, URI and scale passed to its constructor,
 * held in fields a, b and c.
 */
package com.google.ads.mediation.inmobi;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.NativeAd;

public class c_2 extends NativeAd.Image {
  public final Drawable a;
  
  public final double c;
  
  public final Uri b;
  
  public c_2(Drawable drawable, Uri uri, double scale) {
    this.a = drawable;
    this.b = uri;
    this.c = scale;
  }
  
  @Override
  @NonNull
  public Drawable getDrawable() {
    return this.a;
  }
  
  @Override
  public double getScale() {
    return this.c;
  }
  
  @Override
  @NonNull
  public Uri getUri() {
    return this.b;
  }
}
