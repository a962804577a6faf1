/*
 * A FrameLayout that is measured square in both branches of onMeasure. forceSquare, read once from
 * styled attributes, decides which axis spec is reused for both.
 */
package com.drabetec.gestochat.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.callback.StringChoiceCallback;
import app.call.AttrIds;

public class SquareFrameLayout extends FrameLayout {

    /**
     * Fixed at construction and false when no attributes are given.
     */
    public final boolean forceSquare;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    AttrIds.secondaryAttrs,
                    0, 0);

            // Index 0 of AttrIds.secondaryAttrs, false when the attribute is absent.
            forceSquare = a.getBoolean(0, false);
            a.getBoolean(1, false);

            a.recycle();
        } else {
            forceSquare = false;
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener so) {
        throw new NullPointerException();
    }

    public void setChecked(boolean so) {
        throw new NullPointerException();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With exact specs of 300 wide and 500 tall, forceSquare gives 500 by 500 and otherwise
        // 300 by 300.
        if (forceSquare) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    public void setJobListner(StringChoiceCallback jobListner) {
    }
}
