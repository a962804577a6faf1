/*
 * Stand-in for RipplePulseLayout (com.gauravbhola.ripplepulsebackground): a RelativeLayout that,
 * between startRippleAnimation() and stopRippleAnimation(), draws behind its children a circle
 * that grows from its centre and fades out, again every two seconds. The phase follows the uptime
 * clock, frame after frame.
 */
package com.gauravbhola.ripplepulsebackground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RipplePulseLayout extends RelativeLayout {
    public static final long PERIOD_MS = 2000;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public long startTime = -1; // uptime of startRippleAnimation(), -1 while stopped

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startRippleAnimation() {
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopRippleAnimation() {
        startTime = -1;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (startTime >= 0) {
            float fraction = (SystemClock.uptimeMillis() - startTime) % PERIOD_MS / (float) PERIOD_MS;
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    fraction * Math.min(getWidth(), getHeight()) / 2f, paint);
            postInvalidateOnAnimation();
        }
        super.dispatchDraw(canvas);
    }
}
