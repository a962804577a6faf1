/*
 * Clips its children to a rounded rectangle that spans the layout's full bounds. The corner radius
 * comes from a dimension resource or a styled attribute. The layout can also measure itself square
 * by reusing the height spec for the width. onSizeChanged rebuilds the clip path for each new
 * size, and dispatchDraw applies it around child drawing, so drawing relies on a size change
 * having happened first.
 */
package com.drabetec.gestochat.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.call.AttrIds;

import com.drabetec.gestochat.R;

public class CircularRelativeLayout extends RelativeLayout {

    public boolean widthSameAsHeight = false;
    public final RectF clipRect = new RectF();
    public final Path clipPath = new Path();
    public int cornerRadius;

    /**
     * @param context the current context for the view.
     */
    public CircularRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Default radius, kept as is when no attributes are supplied.
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.default_corner_radius);

        if(attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    AttrIds.primaryAttrs,
                    0, 0);

            // When attributes exist, index 0 of AttrIds.primaryAttrs replaces the resource
            // default, and if that attribute is absent the radius becomes 4 pixels rather than the
            // resource value.
            cornerRadius = a.getDimensionPixelSize(0, 4);
            // The TypedArray must be recycled once its values are read.
            a.recycle();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving and restoring around the clip limits it to child drawing, so later drawing on the
        // same canvas is not clipped.
        final int count = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthSameAsHeight) {
            // The height spec is passed for both axes, so the width follows the height instead of
            // the parent's width constraint.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right = getWidth();
        clipRect.bottom = getHeight();

        clipPath.reset();
        // cornerRadius is read only here, so a later change to it shows only after the next size
        // change.
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        clipPath.close();

    }

    public void setWidthSameAsHeight(boolean sameAsHeight) {
        widthSameAsHeight = sameAsHeight;
        // requestLayout makes onMeasure run again with the new setting.
        requestLayout();
    }
}
