/*
 * Resets a SwipeToCommentView when its animation ends: hides targetView1, turns swipeIcon back to
 * 0 degrees and restores the swipe hint text.
 */
package app.call2;

import android.view.View;
import android.view.animation.Animation;

import com.drabetec.gestochat.WebRTC.SwipeToCommentView;

public class ResetSwipeAnimationListener implements Animation.AnimationListener {


    public final SwipeToCommentView view;

    public ResetSwipeAnimationListener(SwipeToCommentView view) {
        this.view = view;
    }

    /**
     * Only the end of the animation is handled.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        view.targetView1.setVisibility(View.GONE);
        view.swipeIcon.setRotation(0);
        view.swipeText.setText("Swipe up for next match");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
