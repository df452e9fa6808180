/*
 * Shows a horizontal progress bar from an inflated layout, with an optional value/max label,
 * colors and bar height taken from XML attributes. The constructor reads the attributes,
 * configures the inflated view through initView and only then attaches it. Each setter stores its
 * field and reruns initView, which reapplies the label, bar height, max, value and both layer
 * colors. A separate percentage is kept for getProgress, derived from value and max unless
 * setProgress has fixed it.
 */
package cn.allenex.flowtime.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.allenex.flowtimezh.R;

import util.AppUtils;
import utils.DensityUtils;

/**
 * 自定义ProgressView
 */

public class CustomProgressView extends RelativeLayout {

    /**
     * Both colors default to 0, which is fully transparent, when their attribute is missing.
     */
    private int mForegroundColor;
    private int mBackgroundColor;
    private int mValue = 0;
    private int mMaxValue = 100;

    /**
     * Percentage returned by getProgress; the ProgressBar itself is driven by mValue and
     * mMaxValue.
     */
    private int mProgress = 0;
    private Context mContext;
    private View self;
    /**
     * Set by setProgress and never cleared, so later value or max changes stop recomputing
     * mProgress.
     */
    private boolean isSetProgressCustom;
    private boolean mIsShowText;
    private float mProgressHeight;
    private int mLabelColor;
    private float mLabelSize;

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Inflated without attaching, so initView can configure it before addView adds it as a
        // child.
        self = LayoutInflater.from(context).inflate(R.layout.layout_common_progress, this, false);
        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.CUSTOM_PROGRESS_VIEW);
        mForegroundColor = a.getColor(1, mForegroundColor);
        mBackgroundColor = a.getColor(0, mBackgroundColor);
        mValue = a.getInt(7, mValue);
        mMaxValue = a.getInt(5, mMaxValue);
        mIsShowText = a.getBoolean(2, false);
        // The label size is a pixel value and is passed to setTextSize as pixels.
        mLabelSize = a.getDimension(4, DensityUtils.dp2px(mContext,14));
        mLabelColor = a.getColor(3, Color.WHITE);
        // The 14 and 6 defaults are passed through DensityUtils.dp2px when the attributes are
        // absent.
        mProgressHeight = a.getDimension(6, DensityUtils.dp2px(mContext,6));
        a.recycle();
        initView(self);
        addView(self);
    }

    private void initView(View self) {
        if (!isSetProgressCustom) {
            // Example: value 30 and max 120 give 30 / 120 * 100 = 25. A max of 0 makes the
            // division infinite for a positive value, or NaN for value 0, which Math.round turns
            // into Integer.MAX_VALUE or 0.
            mProgress = Math.round((float) mValue * 1.f / mMaxValue * 100);
        }
        // mIsShowText comes only from XML, so label visibility is fixed at construction; when
        // shown, its text is refreshed to value/max on every call.
        if (mIsShowText) {
            self.findViewById(R.id.tv_label).setVisibility(VISIBLE);
            ((TextView) self.findViewById(R.id.tv_label)).setText(mValue + "/" + mMaxValue);
            ((TextView) self.findViewById(R.id.tv_label)).setTextColor(mLabelColor);
            ((TextView) self.findViewById(R.id.tv_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelSize);
        }
        // The cast requires the progress bar's parent in the layout to be a LinearLayout; the
        // float height is truncated to whole pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) self.findViewById(R.id.progress_bar).getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) mProgressHeight;
        self.findViewById(R.id.progress_bar).setLayoutParams(layoutParams);
        (((ProgressBar) self.findViewById(R.id.progress_bar))).setMax(mMaxValue);
        (((ProgressBar) self.findViewById(R.id.progress_bar))).setProgress(mValue);
        // The colors are reapplied from the XML fields on every initView, so any setter resets
        // colors set earlier through setProgressForegroundColor or setProgressBackgroundColor.
        setProgressForegroundColor(mForegroundColor);
        setProgressBackgroundColor(mBackgroundColor);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (self != null) {
            initView(self);
        }
    }

    /**
     * Fixes the number returned by getProgress; the drawn bar still follows setValue and
     * setMaxValue.
     */
    public void setProgress(int progress) {
        isSetProgressCustom = true;
        mProgress = progress;
        if (self != null) {
            initView(self);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Expects a LayerDrawable whose foreground layer is a ScaleDrawable wrapping a
     * GradientDrawable and whose background layer is a GradientDrawable; any other structure fails
     * a cast with ClassCastException.
     */
    public void setProgressColor(int progressId, int color) {
        if (self == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) (self.findViewById(R.id.progress_bar));
        Drawable drawable = progressBar.getProgressDrawable();
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        GradientDrawable shapeDrawable;
        if (progressId == R.id.layer_list_progress_foreground) {
            ScaleDrawable scaleDrawable = (ScaleDrawable) layerDrawable.findDrawableByLayerId(progressId);//得到进度条图层
            shapeDrawable = (GradientDrawable) scaleDrawable.getDrawable();//将图层转化为图形
        } else {
            shapeDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(progressId);
        }
        shapeDrawable.setColor(color);

    }

    public void setValue(int value) {
        mValue = value;
        if (self != null) {
            initView(self);
        }
    }


    public void setProgressBackgroundColor(int color) {
        setProgressColor(R.id.layer_list_progress_background, color);
    }

    public void setProgressForegroundColor(int color) {
        setProgressColor(R.id.layer_list_progress_foreground, color);
    }
}
