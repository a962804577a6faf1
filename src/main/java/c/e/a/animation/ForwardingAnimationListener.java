package c.e.a.animation;

import android.view.animation.Animation;

/**
 * A relatively generic {@link Animation.AnimationListener} that forwards animation callback methods to the
 * {@link Animation.AnimationListener} instance given as a constructor parameter.
 */
public class ForwardingAnimationListener implements Animation.AnimationListener {

    /**
     * Never checked for null, so a null delegate fails on the first forwarded callback.
     */
    public final Animation.AnimationListener delegate;


    /**
     * Create a {@code ForwardingAnimationListener} with a delegate {@link Animation.AnimationListener} to
     * which animation callback methods should be forwarded.
     *
     * @param delegate an {@link Animation.AnimationListener} instance
     */
    public ForwardingAnimationListener(Animation.AnimationListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Each callback passes the same Animation through unchanged; no state is kept here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        delegate.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        delegate.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        delegate.onAnimationStart(animation);
    }
}
