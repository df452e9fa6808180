/*
 * Loads an image from a URL with Glide, or takes an already decoded bitmap, and crops it to a size
 * and gravity read from XML attributes. It shows the crop in the view, builds a Palette from it
 * and passes both to one optional callback. The size, gravity and URL are read once at
 * construction and reused by every later load. Only the bitmap path also hands the cropped bitmap,
 * course id and gravity to CourseImageWorker.
 */
package cn.allenex.flowtime.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import util.AppUtils;
import app.bootstrap.CourseImageWorker;

public class CropImageView extends AppCompatImageView {

    /**
     * Target crop size in pixels and crop mode, read from XML attributes with defaults 200, 200
     * and 0; every later load reuses them.
     */
    private float mImageWidth;
    private float mImageHeight;
    private String mImageUrl;
    private int mCropGravity;
    private Context mContext;
    /**
     * Only one listener is kept, and addPaletteCallBack replaces it; while it is null, palettes
     * are still generated but go nowhere.
     */
    private IPaletteCallback mPaletteCallback;
    private com.bumptech.glide.request.target.SimpleTarget<Bitmap> mImageTarget;

    /**
     * Holds the id from the last setBackground or setBitmap call; only setBitmap passes it on.
     */
    private int courseId;
    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * mContext must be assigned before setBackground runs, because the Glide request is built from
     * it.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.CROP_IMAGE_VIEW);
        if (a != null) {
            mImageWidth = a.getInteger(3, 200);
            mImageHeight = a.getInteger(1, 200);
            mImageUrl = a.getString(2);
            mCropGravity = a.getInteger(0, 0);
            // If the url attribute is absent, mImageUrl is null and no load starts.
            setBackground(mImageUrl, mImageWidth, mImageHeight, mCropGravity);
            a.recycle();
        }
    }

    /**
     * Loads with the size and gravity from XML; the course id is only stored on this path.
     */
    public void setBackground(String url, int courseId) {
        this.courseId = courseId;
        setBackground(url, mImageWidth, mImageHeight, mCropGravity);
    }

    public void setImageUrl(String url, int courseId) {
        mImageUrl = url;
        setBackground(url, courseId);
    }

    /**
     * Synchronous path for a decoded bitmap: crop, show, report to CourseImageWorker, then build
     * the palette. The course id is stored even when the bitmap is null, in which case nothing
     * else happens.
     */
    public void setBitmap(Bitmap bitmap, int courseId) {
        this.courseId = courseId;
        if (bitmap != null) {
            Bitmap scaleBitmap = createBitmap(bitmap, mImageWidth, mImageHeight, mCropGravity);
            if (scaleBitmap != null) {
                setImageBitmap(scaleBitmap);
                CourseImageWorker.Companion.getInstance().bitmapReady(courseId, mCropGravity, scaleBitmap);
                // Palette.Builder.generate() computes synchronously on the calling thread, so a
                // large crop costs time there.
                androidx.palette.graphics.Palette palette = new androidx.palette.graphics.Palette.Builder(scaleBitmap).generate();
                if (mPaletteCallback != null) {
                    mPaletteCallback.onPaletteGenerated(scaleBitmap,palette);
                }
            }
        }

    }

    /**
     * Glide decodes the URL into a Bitmap and calls onResourceReady later, so the crop, display
     * and palette happen after this method returns. A null url does nothing and keeps the current
     * image.
     */
    public void setBackground(String url, float width, float height, int gravity) {
        if (url != null) {
            com.bumptech.glide.RequestBuilder<Bitmap> bitmapRequestBuilder = com.bumptech.glide.Glide.with(mContext).asBitmap().load(url);
            com.bumptech.glide.request.target.SimpleTarget<Bitmap> bitmapImageTarget = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    if (bitmap != null) {
                        Bitmap scaleBitmap = createBitmap(bitmap, width, height, gravity);
                        if (scaleBitmap != null) {
                            setImageBitmap(scaleBitmap);
                            androidx.palette.graphics.Palette palette = new androidx.palette.graphics.Palette.Builder(scaleBitmap).generate();
                            if (mPaletteCallback != null) {
                                // The callback receives the downloaded bitmap before cropping,
                                // while the palette comes from the cropped one.
                                mPaletteCallback.onPaletteGenerated(bitmap,palette);
                            }
                        }
                    }
                }
            };
            bitmapRequestBuilder.into(bitmapImageTarget);
            mImageTarget = bitmapImageTarget;
        }
    }

    // Crops the bitmap to width x height; gravity 0 keeps the top, 1 and 2 the center, 3 the bottom.
    private Bitmap createBitmap(Bitmap bitmap, float width, float height , int gravity){
        // Example for gravity 1 with a 200x200 crop of a 400x300 source: x = 200 - 100 = 100, y =
        // 150 - 100 = 50. Any gravity outside 0 to 3 returns the source bitmap uncropped.
        // A crop taller than the source is limited to the source height.
        height = Math.min(height, bitmap.getHeight());
        // Example for gravity 3 with a 200x200 crop of a 400x300 source: x = 0, y = 300 - 200 =
        // 100. Float offsets are truncated by the int casts.
        switch (gravity) {
            case 0:
                // In every case, a crop as wide as the source or wider keeps the full width and
                // cuts only the height.
                if (width < bitmap.getWidth()) {
                    bitmap = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * 1f / 2 - width / 2), 0, (int) width, (int) height);
                } else {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) height);
                }
                break;
            case 1:
            case 2:
                if (width < bitmap.getWidth()) {
                    bitmap = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * 1f / 2 - width / 2), (int) (bitmap.getHeight() * 1f / 2 - height / 2), (int) width, (int) height);
                } else {
                    bitmap = Bitmap.createBitmap(bitmap, 0, (int) (bitmap.getHeight() * 1f / 2 - height / 2), bitmap.getWidth(), (int) height);
                }
                break;
            case 3:
                if (width < bitmap.getWidth()) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, (int) (bitmap.getHeight() - height), (int) width, (int) height);
                } else {
                    bitmap = Bitmap.createBitmap(bitmap, 0, (int) (bitmap.getHeight() - height), bitmap.getWidth(), (int) height);
                }
                break;
        }
        return bitmap;
    }
    // Copies the pixels into a new ARGB_8888 bitmap.
    private Bitmap adjustOpacity(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        mutableBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return mutableBitmap;
    }
    /**
     * The callback runs after each successful crop on either load path.
     */
    public void addPaletteCallBack(IPaletteCallback callback) {
        mPaletteCallback = callback;
    }


    /**
     * Receives a bitmap together with the Palette computed from the cropped image.
     */
    public interface IPaletteCallback {
        void onPaletteGenerated(Bitmap bitmap, androidx.palette.graphics.Palette palette);
    }
}
