/*
 * Extends ToggleButton so its state can be changed without notifying the checked-change listener,
 * and so the image layer inside its background can be swapped or tinted.
 * setOnCheckedChangeListener keeps a copy of the listener, and setCheckedQuietly detaches and
 * reattaches that copy around setChecked. The drawable methods need a LayerDrawable background
 * that holds a layer with id toggle_imageLayer, or the cast or layer lookup fails.
 */
package com.drabetec.gestochat.CustomViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.drabetec.gestochat.R;

public class FancyToggleButton extends ToggleButton {

    public OnCheckedChangeListener checkedChangeListener;


    public FancyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes the checked state of this button.
     *
     * @param checked        a boolean value whether to check or uncheck the button
     * @param notifyListener whether the checked change listener fires for this change
     */
    public void setCheckedQuietly(boolean checked, boolean notifyListener) {
        // Detaching the listener first stops super.setChecked from firing it, and the stored copy
        // is what gets reattached afterwards.
        if(!notifyListener) super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        if(!notifyListener) super.setOnCheckedChangeListener(checkedChangeListener);
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    public void setDrawable(Drawable newDrawable) {

        LayerDrawable layer = (LayerDrawable) getBackground();
        // mutate keeps the layer change from reaching other views that share the same drawable
        // state.
        layer.mutate();
        layer.setDrawableByLayerId(R.id.toggle_imageLayer, newDrawable);
    }

    public void setDrawableRes(int resId) {
        // Resolves the resource id to a drawable and hands it to setDrawable.
        setDrawable(getResources().getDrawable(resId));
    }

    public void setDrawableTint(int newColor) {

        LayerDrawable layer = (LayerDrawable) getBackground();
        layer.mutate();

        Drawable imageLayer = layer.findDrawableByLayerId(R.id.toggle_imageLayer);
        // newColor is a color resource id resolved through ContextCompat, and SRC_IN paints that
        // color over the image while keeping its alpha.
        imageLayer.setColorFilter(ContextCompat.getColor(getContext(), newColor), PorterDuff.Mode.SRC_IN);
        layer.setDrawableByLayerId(R.id.toggle_imageLayer, imageLayer);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Stored so that setCheckedQuietly can restore it after a silent change.
        checkedChangeListener = listener;
    }
}
