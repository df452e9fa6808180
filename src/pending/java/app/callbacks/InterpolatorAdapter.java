package app.callbacks;

import android.view.animation.Interpolator;

/**
 * An {@link Interpolator} that delegates to an easing curve.
 */
public final class InterpolatorAdapter
implements Interpolator {
    /** The easing curve that computes the interpolated value. */
    public final w.c_2 delegate;

    /**
     * The easing curve is stored as given; every interpolation call reads from it.
     */
    public InterpolatorAdapter( final w.c_2 _delegate ) {
        this.delegate = _delegate;
    }

    /**
     * Returns the easing curve's value at the given fraction, narrowed to float.
     *
     * @param _fraction The animation's state at this frame.
     *
     * @return The interpolated value.
     */
    @Override
    public final float getInterpolation( final float _fraction ) {
        // The curve's result is narrowed from double to float, so precision beyond float is
        // dropped.
        return (float) this.delegate.a( _fraction );
    }
}
