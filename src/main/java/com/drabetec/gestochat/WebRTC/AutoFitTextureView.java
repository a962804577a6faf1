/*
 * Fits the view to the ratio in ratioWidth and ratioHeight once both are nonzero. It measures the
 * largest box of that ratio inside the spec sizes, then scales the view uniformly so the box
 * covers the other axis and the overflow is cropped. When either ratio value is 0, it takes the
 * spec sizes unchanged.
 */
package com.drabetec.gestochat.WebRTC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    /**
     * Plain public fields, so setting them does not itself trigger a new measure pass.
     */
    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width, height;
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.ratioWidth == 0 || this.ratioHeight == 0) {
            this.setMeasuredDimension(width, height);
        } else {
            float f_ = 0f;
            int w_ = 0, h_ = 0;
            // Example: a spec of 1080 by 1920 with ratio 3:4 compares 1080 with 1440 and takes
            // this branch, giving 1080 by 1440 and a scale of 1920 / 1440, about 1.33; the integer
            // products are computed before dividing.
            if (width < height * this.ratioWidth / this.ratioHeight) {
                w_ = width;
                h_ = this.ratioHeight * width / this.ratioWidth;

                f_ = height / (float) h_;
            } else {
                // Example: a spec of 1920 by 1080 with ratio 4:3 gives 1440 by 1080 and a scale of
                // 1920 / 1440.
                w_ = this.ratioWidth * height / this.ratioHeight;
                h_ = height;
                f_ = width / (float) w_;

            }

            this.setMeasuredDimension(w_, h_);
            // The same factor on both axes keeps the ratio while enlarging the box past the spec
            // on one axis.
            this.setScaleY(f_);
            this.setScaleX(f_);
        }
    }
}
