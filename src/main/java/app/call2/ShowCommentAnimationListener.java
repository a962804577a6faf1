/*
 * Makes a SwipeToCommentView's targetView1 visible when its animation ends, then notifies
 * jobListener if one is set.
 */
package app.call2;

import android.view.View;
import android.view.animation.Animation;

import com.drabetec.gestochat.WebRTC.SwipeToCommentView;

public class ShowCommentAnimationListener implements Animation.AnimationListener {

    public final SwipeToCommentView view;

    public ShowCommentAnimationListener(SwipeToCommentView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        view.targetView1.setVisibility(View.VISIBLE);

        if (view.jobListener != null) {
            // An empty message is sent; with no listener nothing is notified.
            view.jobListener.onMessage("");
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
