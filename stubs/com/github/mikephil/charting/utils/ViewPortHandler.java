// Stand-in for MPAndroidChart (not served here): the chart's content area and its touch matrix
// (x scale and x translation of the visible window).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private final float[] mValues = new float[9];

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setContent(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
        limit(mMatrixTouch);
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getScaleX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getTransX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    /** Takes over the given matrix, kept within the content, and redraws the chart if asked. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limit(mMatrixTouch);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    /** Sets the x zoom (at least 1) and keeps the translation within the content. */
    public void setScaleX(float scaleX) {
        mMatrixTouch.getValues(mValues);
        mValues[Matrix.MSCALE_X] = Math.max(1f, scaleX);
        mValues[Matrix.MSCALE_Y] = 1f;
        mValues[Matrix.MTRANS_Y] = 0f;
        mMatrixTouch.setValues(mValues);
        limit(mMatrixTouch);
    }

    private void limit(Matrix matrix) {
        matrix.getValues(mValues);
        float scaleX = Math.max(1f, mValues[Matrix.MSCALE_X]);
        float maxTrans = -(scaleX - 1f) * mContentRect.width();
        float trans = Math.min(0f, Math.max(maxTrans, mValues[Matrix.MTRANS_X]));
        mValues[Matrix.MSCALE_X] = scaleX;
        mValues[Matrix.MTRANS_X] = trans;
        // Every limit resets the y scale and translation, so only x zoom and pan remain.
        // MPAndroidChart's ViewPortHandler keeps them and bounds them as it does x.
        mValues[Matrix.MSCALE_Y] = 1f;
        mValues[Matrix.MTRANS_Y] = 0f;
        matrix.setValues(mValues);
    }
}
