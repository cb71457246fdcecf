package com.lorririx.durian.common.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lorririx.durian.common.log.ImageOptionsUtil;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.imageloader.callback.BitmapLoadListener;
import com.lorririx.durian.common.utils.imageloader.listener.ImageSizeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads pictures into views over Universal Image Loader: plain, as a circle (avatars, badges, with
 * an optional ring), with rounded corners, at a given size, or as a bitmap or a size for the
 * caller. defRes is the placeholder shown while loading and on failure (0 for none). The address
 * may be a URL or a local file path.
 */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Main-thread handler that saveImage uses to report the save result.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Every load passes through here, so ImageOptionsUtil.ensureInit always runs before the
     * library singleton is used.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader uil(Context context) {
        ImageOptionsUtil.ensureInit(context);
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    private static String uri(String address) {
        if (address != null && address.startsWith("/")) {
            return "file://" + address;
        }
        return address;
    }

    /**
     * Returns a fresh builder copied from the options for defRes. A caller can then set a
     * displayer or reset flag on it without changing the options object that build returned.
     */
    private static DisplayImageOptions.Builder options(int defRes) {
        return new DisplayImageOptions.Builder().cloneFrom(ImageOptionsUtil.build(defRes));
    }

    /**
     * A null view makes every display call built on this one do nothing. listener may be null.
     */
    private void show(String url, ImageView view, DisplayImageOptions options, SimpleImageLoadingListener listener) {
        if (view == null) {
            return;
        }
        uil(view.getContext()).displayImage(uri(url), view, options, listener);
    }

    public void displayImage(String url, ImageView view) {
        show(url, view, ImageOptionsUtil.build(0), null);
    }

    public void displayImage(String url, int defRes, ImageView view) {
        show(url, view, ImageOptionsUtil.build(defRes), null);
    }

    /** Shows the picture and tells listener its size once it is loaded. */
    public void displayImage(String url, ImageView view, final ImageSizeListener listener) {
        show(url, view, ImageOptionsUtil.build(0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                if (listener != null && bitmap != null) {
                    listener.onSizeReady(bitmap.getWidth(), bitmap.getHeight());
                    listener.onImageSize(bitmap.getWidth(), bitmap.getHeight());
                    listener.onLoaded(bitmap.getWidth(), bitmap.getHeight());
                }
            }
        });
    }

    public void display(String url, ImageView view) {
        displayImage(url, view);
    }

    public void display(String url, int defRes, ImageView view) {
        displayImage(url, defRes, view);
    }

    public void loadImage(String url, int defRes, ImageView view) {
        displayImage(url, defRes, view);
    }

    public void displayImageWithDefault(String url, int defRes, ImageView view) {
        displayImage(url, defRes, view);
    }

    public void displayImageWithPlaceholder(String url, int defRes, ImageView view) {
        displayImage(url, defRes, view);
    }

    public void displayIcon(String url, int defRes, ImageView view) {
        displayImage(url, defRes, view);
    }

    public void displayLogo(String url, int defRes, ImageView view) {
        displayImage(url, defRes, view);
    }

    /** Keeps what the view shows until the new picture is there. */
    public void displayWithoutPlaceholder(String url, ImageView view) {
        // resetViewBeforeLoading(false) means the old picture is not cleared when the load starts.
        show(url, view, options(0).resetViewBeforeLoading(false).build(), null);
    }

    /** A round picture, for avatars. */
    public void displayAvatar(String url, int defRes, ImageView view) {
        show(url, view, options(defRes).displayer(new CircleBitmapDisplayer()).build(), null);
    }

    public void displayHeadImage(String url, int defRes, ImageView view) {
        displayAvatar(url, defRes, view);
    }

    /** A round picture inside a ring of borderWidth pixels in borderColor. */
    public void displayBorderedImage(String url, int defRes, ImageView view, float borderWidth, int borderColor) {
        // Here borderWidth goes to the displayer as pixels. The seven-argument display converts it
        // from dp first.
        show(url, view, options(defRes).displayer(new CircleBitmapDisplayer(borderColor, borderWidth)).build(), null);
    }

    public void displayImage(String url, int defRes, ImageView view, float borderWidth, int borderColor) {
        displayBorderedImage(url, defRes, view, borderWidth, borderColor);
    }

    /** A round picture with a ring of borderWidth dp, decoded at width x height pixels. */
    public void display(String url, int defRes, ImageView view, float borderWidth, int borderColor, int width,
                        int height) {
        if (view == null) {
            return;
        }
        // The ring width is converted from dp to pixels with DensityUtils.dip2px for this view's
        // context. displayCircle passes its width unconverted.
        float ring = DensityUtils.dip2px(view.getContext(), borderWidth);
        // Wrapping the view in ImageViewAware and passing an explicit ImageSize makes the library
        // decode for width x height rather than for the view's own measured size. The two trailing
        // nulls are the loading and progress listeners.
        uil(view.getContext()).displayImage(uri(url), new ImageViewAware(view),
                options(defRes).displayer(new CircleBitmapDisplayer(borderColor, ring)).build(),
                new ImageSize(width, height), null, null);
    }

    /** A round picture with a ring of borderWidth pixels, decoded at width x height pixels. */
    public void displayCircle(String url, int defRes, ImageView view, int borderWidth, int borderColor, int width,
                              int height) {
        if (view == null) {
            return;
        }
        uil(view.getContext()).displayImage(uri(url), new ImageViewAware(view),
                options(defRes).displayer(new CircleBitmapDisplayer(borderColor, borderWidth)).build(),
                new ImageSize(width, height), null, null);
    }

    /** Rounded corners of 4 dp. */
    public void displayRounded(String url, int defRes, ImageView view) {
        if (view == null) {
            return;
        }
        // The corner radius is 4 dp converted to pixels for this view's context.
        show(url, view, options(defRes).displayer(
                new RoundedBitmapDisplayer(DensityUtils.dip2px(view.getContext(), 4))).build(), null);
    }

    /** The picture decoded for width x height pixels. */
    public void displayResizedImage(String url, ImageView view, int width, int height) {
        if (view == null) {
            return;
        }
        // The options use defRes 0, so no placeholder shows; only the decode size is fixed.
        uil(view.getContext()).displayImage(uri(url), new ImageViewAware(view), ImageOptionsUtil.build(0),
                new ImageSize(width, height), null, null);
    }

    /** Stops a pending load into view. */
    public void cancelDisplayTask(ImageView view) {
        if (view != null) {
            // Once cancelled, a load already under way for this view no longer sets its image.
            uil(view.getContext()).cancelDisplayTask(view);
        }
    }

    /** Stops a pending load and empties the view. */
    public void clear(ImageView view) {
        if (view != null) {
            // Cancelling comes first, so a load finishing afterwards cannot put a picture back
            // into the emptied view.
            cancelDisplayTask(view);
            view.setImageDrawable((Drawable) null);
        }
    }

    public void resetImage(ImageView view) {
        clear(view);
    }

    /** Loads the picture for the caller; listener gets null when it fails. */
    public void loadBitmap(String url, Context context, final BitmapLoadListener listener) {
        // listener hears back once on success or failure. A cancelled load calls neither override,
        // so listener hears nothing.
        uil(context).loadImage(uri(url), ImageOptionsUtil.build(0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                listener.onLoadComplete(bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadComplete(null);
            }
        });
    }

    /** Loads the picture and tells callback its size. */
    public void loadImageSize(String url, Context context, final ImageSizeListener callback) {
        // Only a successful load with a bitmap reaches callback; a failed or cancelled load never
        // calls it.
        uil(context).loadImage(uri(url), ImageOptionsUtil.build(0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    callback.onSizeReady(bitmap.getWidth(), bitmap.getHeight());
                    callback.onImageSize(bitmap.getWidth(), bitmap.getHeight());
                    callback.onLoaded(bitmap.getWidth(), bitmap.getHeight());
                }
            }
        });
    }

    /** Loads the picture and saves it as dir/name.png, then tells callback on the main thread. */
    public void saveImage(final Activity activity, String url, final String dir, final String name,
                          final ImageSaveHelper.SaveCallback callback) {
        // The callbacks keep only the application context, not the activity, while the load and
        // the save run.
        final Context app = activity.getApplicationContext();
        uil(app).loadImage(uri(url), ImageOptionsUtil.build(0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                // Writing the PNG is file work, so it moves to the shared pool instead of running
                // on the thread that delivered the bitmap.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = ImageSaveHelper.save(app, bitmap, dir, name);
                        // The result is posted back through MAIN, so onSuccess and onFailure run
                        // on the UI thread.
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Called straight from the library's failure callback, without going through MAIN.
                callback.onFailure();
            }
        });
    }
}
