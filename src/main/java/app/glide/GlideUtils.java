/*
 * Static helpers that wrap Glide image loading behind one pattern. Each loader first asks
 * getRequestManager for a manager bound to the given View, Fragment, Activity or Context. A null
 * manager means the host is gone or of an unsupported type, and the load is then skipped. Most
 * loaders turn an ImageOptions into Glide RequestOptions through buildRequestOptions, which always
 * prefers RGB_565 decoding. isDestroyed is the shared check that keeps requests off finishing or
 * destroyed activities. Exceptions are caught in every loader, so a failed load never reaches the
 * caller; some loaders print the stack trace and others drop it.
 */
package app.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

public class GlideUtils {

    public static final String TAG = "GlideUtils";

    /**
     * Glide.with throws for an activity that is already destroyed, so catching everything here
     * turns clearing a view on a closing screen into a no-op.
     */
    public static void clear(ImageView imageView) {
        if (imageView != null) {
            try {
                Glide.with(imageView.getContext())
                        .clear(imageView);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * None of the loaders below attach this factory, so callers pass it to a transition
     * themselves. With crossfade enabled, the old image fades out while the new one fades in.
     */
    public static DrawableCrossFadeFactory createDefaultConfig() {
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();
        builder.setCrossFadeEnabled(true);
        return builder.build();
    }

    /**
     * CheckResult is suppressed because the chained RequestOptions calls change this instance in
     * place and their return values are ignored. With null options, only the RGB_565 preference is
     * set and Glide's own disk cache default applies. Non-null options fall back to
     * DiskCacheStrategy.ALL. Placeholder and error resources are applied only when they are not
     * UNSET. The size override needs both width and height to differ from UNSET.
     */
    @SuppressLint("CheckResult")
    public static RequestOptions buildRequestOptions(ImageOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        // Asks for 2 bytes per pixel instead of 4. Glide may still decode images that have
        // transparency at full depth.
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        if (options != null) {
            if (options.getDiskCacheStrategy() != null) {
                requestOptions.diskCacheStrategy(options.getDiskCacheStrategy());
            } else {
                //default
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            if (options.getPlaceholderResId() != ImageOptions.UNSET) {
                requestOptions.placeholder(options.getPlaceholderResId());
            }
            if (options.getErrorResId() != ImageOptions.UNSET) {
                requestOptions.error(options.getErrorResId());
            }
            // optionalTransform skips resource types the transformation cannot handle instead of
            // failing the load.
            if (options.getTransformation() != null) {
                // The same transformation is also registered for WebpDrawable through
                // WebpDrawableTransformation, so WebP results get it as well.
                requestOptions.optionalTransform(options.getTransformation())
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(options.getTransformation()));
            }
            if (options.getWidth() != ImageOptions.UNSET && options.getHeight() != ImageOptions.UNSET) {
                requestOptions.override(options.getWidth(), options.getHeight());
            }
        }
        return requestOptions;
    }

    /**
     * A null context counts as destroyed, and so does an activity that is only finishing.
     * Non-activity contexts, such as the application context, are never reported as destroyed.
     */
    public static boolean isDestroyed(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Going through buildRequestOptions gives this load the default placeholder and error
     * resources, ALL disk caching and RGB_565, on top of the center crop.
     */
    public static void loadCenterCrop(ImageView imageView, Object obj) {
        try {
            CenterCrop centerCrop = new CenterCrop();
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                RequestBuilder<Drawable> builder = requestManager.load(obj);
                ImageOptions options = new ImageOptions();
                options.transformation = centerCrop;
                builder.apply(buildRequestOptions(options))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * asBitmap decodes only a still frame, so animated sources show a single frame. Failures here
     * are dropped without a stack trace.
     */
    public static void load(ImageView imageView, Object obj) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                requestManager.asBitmap()
                        .load(obj)
                        .apply(buildRequestOptions(new ImageOptions()))
                        .into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null options argument is allowed; buildRequestOptions then adds only the RGB_565
     * preference.
     */
    public static void load(ImageView imageView, Object obj, ImageOptions options) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                requestManager.asBitmap()
                        .load(obj)
                        .apply(buildRequestOptions(options))
                        .into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * objForManager only picks the lifecycle that owns the request, while objForLoad is the image
     * source. The result goes to the target and is never set on a view.
     */
    public static void loadBitmapWithPlaceholder(Object objForManager, Object objForLoad, int placeHolderResId, Target<Bitmap> target) {
        try {
            RequestManager requestManager = getRequestManager(objForManager);
            if (requestManager != null) {
                RequestBuilder<Bitmap> builder = requestManager.asBitmap()
                        .load(objForLoad);
                ImageOptions options = new ImageOptions();
                options.placeholderResId = placeHolderResId;
                builder.apply(buildRequestOptions(options))
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBitmap(Object objForManager, Object objForLoad, ImageOptions options, Target<Bitmap> target) {
        try {
            RequestManager requestManager = getRequestManager(objForManager);
            if (requestManager != null) {
                requestManager.asBitmap()
                        .load(objForLoad)
                        .apply(buildRequestOptions(options))
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No options are applied, so Glide's defaults are used with no RGB_565 preference and no
     * placeholder.
     */
    public static void loadBitmap(Object objForManager, Object objForLoad, Target<Bitmap> target) {
        try {
            RequestManager requestManager = getRequestManager(objForManager);
            if (requestManager != null) {
                requestManager.asBitmap()
                        .load(objForLoad)
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null width defaults to 25 and null height to 1, and the two values become the two
     * BlurTransformation constructor arguments. The transform call on the built options sets
     * CenterCrop followed by the blur for bitmap and drawable results, replacing the
     * transformation from options there.
     */
    public static void loadBlurred(ImageView imageView, Object obj, Integer width, Integer height, ImageOptions options) {
        if (width == null) {
            width = 25;
        }
        if (height == null) {
            height = 1;
        }
        BlurTransformation blurTransformation = new BlurTransformation(width, height);
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                if (options == null) {
                    options = new ImageOptions();
                }
                requestManager.load(obj)
                        .apply(buildRequestOptions(options).transform(new CenterCrop(), blurTransformation))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The circle crop goes through ImageOptions, so it is also registered for WebP results and
     * gets the default placeholder and error resources.
     */
    public static void loadCircle(ImageView imageView, Object obj) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                RequestBuilder<Drawable> builder = requestManager.load(obj);
                ImageOptions options = new ImageOptions();
                options.transformation = new CircleCrop();
                builder.apply(buildRequestOptions(options))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadBitmapWithPlaceholder, but the load is delivered as a Drawable, so animated
     * sources are not reduced to a single bitmap.
     */
    public static void loadDrawableWithPlaceholder(Object objForManager, Object objForLoad, int placeHolderResId, Target<Drawable> target) {
        try {
            RequestManager requestManager = getRequestManager(objForManager);
            if (requestManager != null) {
                RequestBuilder<Drawable> builder = requestManager.load(objForLoad);
                ImageOptions options = new ImageOptions();
                options.placeholderResId = placeHolderResId;
                builder.apply(buildRequestOptions(options))
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadDrawable(Object objForManager, Object objForLoad, ImageOptions options, Target<Drawable> target) {
        try {
            RequestManager requestManager = getRequestManager(objForManager);
            if (requestManager != null) {
                requestManager.load(objForLoad)
                        .apply(buildRequestOptions(options))
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies no options at all, so only Glide's own defaults take effect.
     */
    public static void loadDrawable(Object objForManager, Object objForLoad, Target<Drawable> target) {
        try {
            RequestManager requestManager = getRequestManager(objForManager);
            if (requestManager != null) {
                requestManager.load(objForLoad)
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips buildRequestOptions, so no placeholder, RGB_565 preference or disk cache choice from
     * this class is applied.
     */
    public static void loadSimple(ImageView imageView, Object obj) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                requestManager.load(obj)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the placeholder is replaced. The error resource still comes from
     * ImageOptions.defaultErrorResId.
     */
    public static void loadWithPlaceholder(ImageView imageView, Object obj, int placeHolderResId) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                RequestBuilder<Drawable> builder = requestManager.load(obj);
                ImageOptions options = new ImageOptions();
                options.placeholderResId = placeHolderResId;
                builder.apply(buildRequestOptions(options))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadWithOptions(ImageView imageView, Object obj, ImageOptions options) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                requestManager.load(obj)
                        .apply(buildRequestOptions(options))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Corners are rounded without a crop first, so the radius applies to the decoded bitmap as it
     * is. asBitmap means animated sources show a single frame.
     */
    public static void loadRoundedCorners(ImageView imageView, Object obj, int size) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                RequestBuilder<Bitmap> builder = requestManager.asBitmap()
                        .load(obj);
                ImageOptions options = new ImageOptions();
                options.transformation = new RoundedCorners(size);
                builder.apply(buildRequestOptions(options))
                        .into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Passing null makes loadCroppedRoundedCorners build a fresh ImageOptions with the static
     * defaults.
     */
    public static void loadRoundedCornersDefault(ImageView imageView, Object obj, int size) {
        loadCroppedRoundedCorners(imageView, obj, size, null);
    }

    /**
     * CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image.
     * Reversing the order would let the crop cut off the rounded edges.
     */
    public static void loadCroppedRoundedCorners(ImageView imageView, Object obj, int size, ImageOptions options) {
        try {
            RequestManager requestManager = getRequestManager(imageView);
            if (requestManager != null) {
                if (options == null) {
                    options = new ImageOptions();
                }
                requestManager.load(obj)
                        .apply(buildRequestOptions(options).transform(new CenterCrop(), new RoundedCorners(size)))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity must be tested before the generic Context branch, because an Activity is also a
     * Context and would otherwise skip the destroyed check. A view resolves through its own
     * context, so its requests follow that activity or context and not any enclosing fragment. A
     * fragment with no activity yet, or after detaching, yields null.
     */
    public static RequestManager getRequestManager(Object obj) {
        RequestManager requestManager;
        try {
            if (obj instanceof View) {
                View view = (View) obj;
                Context context = view.getContext();
                if (context instanceof Activity && isDestroyed((Activity) context)) {
                    requestManager = null;
                } else {
                    requestManager = Glide.with(view.getContext());
                }
            } else if (obj instanceof Fragment) {
                Fragment fragment = (Fragment) obj;
                if (fragment.getActivity() == null || isDestroyed(fragment.getActivity())) {
                    requestManager = null;
                } else {
                    requestManager = Glide.with(fragment);
                }
            } else if (obj instanceof Activity) {
                if (isDestroyed((Activity) obj)) {
                    requestManager = null;
                } else {
                    // Bound to this activity's lifecycle, so the request is cleared when the
                    // activity is destroyed.
                    requestManager = Glide.with((Activity) obj);
                }
            } else if (obj instanceof Context) {
                Context context = (Context) obj;
                requestManager = Glide.with(context);
            } else {
                requestManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestManager = null;
        }
        return requestManager;
    }

    /**
     * Does nothing for a null context or a finishing or destroyed activity, since Glide.with would
     * throw for a destroyed one. Pausing holds the requests of that context's manager until this
     * is called again with true.
     */
    public static void resumeOrPauseRequests(Context context, boolean isResume) {
        if (context == null || (context instanceof Activity && isDestroyed(context))) {
            return;
        }
        if (isResume) {
            Glide.with(context).resumeRequests();
        } else {
            Glide.with(context).pauseRequests();
        }
    }
}
