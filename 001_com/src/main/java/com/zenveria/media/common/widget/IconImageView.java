/*
 * An image view that paints up to two bitmaps over its normal content, one in the top-left corner
 * and one flush with the right edge. Both are scaled by a single matrix built once from the screen
 * ratios divided by 1.5. Each setter stores its bitmap and calls invalidate, so the next onDraw
 * shows the change.
 */
package com.zenveria.media.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.ScreenParameter;

public class IconImageView extends ImageView {

    private Matrix mMatrix = new Matrix();

    private Bitmap mLeftIcon;
    private Bitmap mRightIcon;

    private float mRateX;
    private float mRateY;

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intIconParams();
    }

    private void intIconParams() {
        // For example, a screen ratio of 1.5 gives a scale of 1.0, and a ratio of 0.75 halves the
        // icons.
        mRateX = ScreenParameter.getRatioX(getContext()) / 1.5f;
        mRateY = ScreenParameter.getRatioY(getContext()) / 1.5f;
        mMatrix.setScale(mRateX, mRateY);
    }

    public void setLeftIcon(Bitmap icon) {
        this.mLeftIcon = icon;
        invalidate();
    }

    public void setRightIcon(Bitmap icon) {
        this.mRightIcon = icon;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base image is drawn first so that the icons sit on top of it.
        super.onDraw(canvas);
        if (mLeftIcon != null) {
            canvas.drawBitmap(mLeftIcon, mMatrix, null);
        }
        // Example: with a view width of 300, an icon width of 60 and a rate of 0.5, the shift is
        // 270, so the scaled icon covers 270 to 300.
        if (mRightIcon != null) {
            // 计算相对于对此图片的偏移量， 总长 - Rate*宽度
            canvas.translate(getWidth() - mRightIcon.getWidth() * mRateX, 0);
            canvas.drawBitmap(mRightIcon, mMatrix, null);
        }
    }
}
