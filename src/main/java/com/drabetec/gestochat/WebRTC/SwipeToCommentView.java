/*
 * Turns an upward drag on this layout into vertical motion of two views the caller supplies.
 * targetView1 follows the finger, and targetView2 trails one full height below it. A down event
 * arms the gesture and records the start Y. Move events pin both views at the drag offset. Once
 * the drag passes a third of targetView1's height, the view disarms and plays 300 ms exit and
 * reveal animations with listeners attached. A release while still armed springs targetView1 back.
 * Both target views must be set before the first touch, and the layout must contain swipeText and
 * swipeIcon.
 */
package com.drabetec.gestochat.WebRTC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.StringCallback;
import app.call2.ResetSwipeAnimationListener;
import app.call2.ShowCommentAnimationListener;

import com.drabetec.gestochat.R;

/**
 * @brief Swipe to comment view on GestoCHat
 */
public class SwipeToCommentView extends LinearLayout implements View.OnTouchListener {

    /**
     * The view dragged directly; it is read on every down-to-release path, so it must not be null
     * once touches arrive.
     */
    public View targetView1;
    /**
     * Moves in step with targetView1, offset by its own height.
     */
    public View targetView2;
    public TextView swipeText;
    public ImageView swipeIcon;
    /**
     * True from a down event until release or the threshold, so the swipe fires at most once per
     * gesture.
     */
    public boolean armed;
    /**
     * Taken from MotionEvent.getY, so it is in this view's own coordinates.
     */
    public float touchStartY;

    // All callbacks

    // Simple String call-back
    public StringCallback jobListener = null;

    public SwipeToCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Vertical distance of the touch from its start point. The layout direction only mirrors the
     * horizontal axis, so it changes nothing here.
     */
    public final float computeSwipeOffset(View view, float y) {

        // Upward movement gives a negative offset and downward is clamped to 0. Example: start
        // 500, y 350 gives -150.
        return -Math.max(0, touchStartY - y);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Looked up after inflation; without these child ids the first touch fails on a null view.
        swipeText = (TextView) findViewById(R.id.swipeText);
        swipeIcon = (ImageView) findViewById(R.id.swipeIcon);
        // The layout handles its own touches through onTouch.
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The action is not masked, so secondary-pointer down and up events match no case and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeIcon.setRotation(180);
                swipeText.setText("Release to cancel");
                // Arming here lets later moves and the release act on this gesture.
                armed = true;
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // If the threshold already fired, armed is false and the release changes nothing.
                if (armed) {
                    swipeIcon.setRotation(0);
                    swipeText.setText("Swipe up for next match");
                    // Animate card back to start
                    armed = false;
                    // Dividing by 1.4 starts the return slightly nearer rest than the finger: -140
                    // starts at -100. It ends at 0 with no fill-after, replacing the held drag
                    // transform. targetView2 drops its held drag transform at once.
                    targetView2.clearAnimation();
                    float swipeOffset = computeSwipeOffset(targetView1, event.getY()) / 1.4f;

                    AnimationSet anim = new AnimationSet(false);
                    // A zero relative X gives no horizontal motion, and Y moves in absolute pixels
                    // from the scaled offset back to 0.
                    Animation outAnim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.ABSOLUTE, 0 + swipeOffset,
                            Animation.ABSOLUTE, 0);

                    outAnim.setInterpolator(new DecelerateInterpolator());
                    anim.addAnimation(outAnim);

                    anim.setDuration(300);
                    anim.setFillBefore(true);
                    anim.setFillAfter(false);

                    anim.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
                    // Clearing first ends the held drag translation so the new animation starts
                    // from a clean transform.
                    targetView1.clearAnimation();
                    targetView1.startAnimation(anim);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (armed) {

                    View swipeTarget = targetView1;
                    float swipeOffset = computeSwipeOffset(swipeTarget, event.getY()) / 1f;
                    // Example: a height of 900 gives a threshold of -300, so a drag from 500 to
                    // 150 (offset -350) crosses it.
                    float swipeThreshold = -(swipeTarget.getHeight() / 3f);

                    // Crossing the threshold disarms right away, so later move events in the same
                    // gesture are ignored.
                    if (swipeOffset < swipeThreshold) {
                        // Animate the card off screen
                        armed = false;
                        swipeOffset = computeSwipeOffset(swipeTarget, event.getY()) / 1f;

                        AnimationSet anim = new AnimationSet(false);
                        // Example: with height 900 and offset -350, the view slides from -350 to
                        // -900, one full height above its layout position.
                        Animation outAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.ABSOLUTE, 0 + swipeOffset,
                                Animation.ABSOLUTE, -swipeTarget.getHeight());

                        outAnim.setInterpolator(new DecelerateInterpolator());
                        // The listener is on the inner translation and receives this view.
                        outAnim.setAnimationListener(new ResetSwipeAnimationListener(this));
                        anim.addAnimation(outAnim);

                        anim.setDuration(300);
                        anim.setFillBefore(true);
                        anim.setFillAfter(false);

                        anim.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
                        targetView1.clearAnimation();
                        targetView1.startAnimation(anim);

                        AnimationSet showCommentAnimationSet = new AnimationSet(false);
                        // The view starts where the drag left it, its height plus the offset, for
                        // example 900 - 350 = 550, and ends at its layout position.
                        Animation showCommentAnimation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.ABSOLUTE, targetView2.getHeight() + swipeOffset,
                                Animation.ABSOLUTE, 0);

                        showCommentAnimation.setInterpolator(new DecelerateInterpolator());
                        // This listener also receives this view and is tied to the reveal
                        // animation.
                        showCommentAnimation.setAnimationListener(new ShowCommentAnimationListener(this));
                        showCommentAnimationSet.addAnimation(showCommentAnimation);

                        showCommentAnimationSet.setDuration(300);
                        showCommentAnimationSet.setFillBefore(true);
                        showCommentAnimationSet.setFillAfter(false);

                        showCommentAnimationSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
                        targetView2.clearAnimation();
                        targetView2.startAnimation(showCommentAnimationSet);

                    } else {
                        // Otherwise visually follow the users finger

                        swipeTarget = targetView1;
                        swipeOffset = computeSwipeOffset(swipeTarget, event.getY()) / 1f;

                        float fromX, toX, fromY, toY;
                        fromX = 0;
                        toX = 0;
                        fromY = 0 + swipeOffset;
                        toY = 0 + swipeOffset;

                        Animation trAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, fromX,
                                Animation.RELATIVE_TO_SELF, toX,
                                Animation.ABSOLUTE, fromY,
                                Animation.ABSOLUTE, toY);

                        // A zero-length animation with fill-after pins the view at the offset at
                        // once, and each move replaces the previous one.
                        trAnim.setDuration(0);
                        trAnim.setFillAfter(true);
                        trAnim.setFillBefore(true);

                        targetView1.startAnimation(trAnim);


                        fromX = 0;
                        toX = 0;
                        // Keeps targetView2 one full height below its layout position, shifted by
                        // the same drag offset.
                        fromY = targetView2.getHeight() + 0 + swipeOffset;
                        toY = targetView2.getHeight() + 0 + swipeOffset;

                        trAnim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, fromX,
                                Animation.RELATIVE_TO_SELF, toX,
                                Animation.ABSOLUTE, fromY,
                                Animation.ABSOLUTE, toY);

                        trAnim.setDuration(0);
                        trAnim.setFillAfter(true);
                        trAnim.setFillBefore(true);

                        targetView2.startAnimation(trAnim);
                    }
                }
                break;
        }

        // Returning true consumes each event, so this view keeps receiving the moves and the
        // release that follow a down.
        return true;
    }

    /**
     * Sets the job listener.
     */
    public void setJobListener(StringCallback jobListener) {
        // Only stored here.
        this.jobListener = jobListener;
    }

    /**
     * Must be set before the first touch reaches onTouch.
     */
    public void setTargetView1(View v) {
        targetView1 = v;
    }

    public void setTargetView2(View v) {
        targetView2 = v;
    }
}
