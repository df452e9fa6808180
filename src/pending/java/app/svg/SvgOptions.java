/*
 * Subclasses Glide's RequestOptions so that chained option setters still return an object usable
 * as SvgOptions; each override calls the matching superclass method and casts the result back.
 * SvgRequestManager.j uses applySvgOptions to turn options of other types into SvgOptions before
 * storing them, and clone uses c_5 to copy without losing the subtype. The class declares no
 * fields of its own and only touches inherited state such as x.
 */
package app.svg;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Every override only narrows the return type to SvgOptions. The cast throws ClassCastException if
 * the superclass ever returns an instance of another type.
 */
public final class SvgOptions extends com.bumptech.glide.request.RequestOptions {
    @Override
    public final com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.request.BaseRequestOptions other) {
        // The argument's settings go to the superclass unchanged; this override does no merging of
        // its own and only casts whatever super.a returns.
        return (SvgOptions) super.a(other);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions b() {
        return (SvgOptions) super.b();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions c_5() {
        // clone below depends on this cast. If super.c_5 returned anything other than an
        // SvgOptions, cloning would throw ClassCastException here instead of returning a plain
        // RequestOptions.
        return (SvgOptions) super.c_5();
    }

    /**
     * Same as a, but typed to return SvgOptions. The request manager uses it to wrap options of
     * another type.
     */
    public final SvgOptions applySvgOptions(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Calls super.a rather than this.a, so it returns the same object a would, but
        // SvgRequestManager.j needs no cast of its own.
        return (SvgOptions) super.a(other);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Cloning goes through c_5, so the copy keeps the SvgOptions type.
        return (SvgOptions) c_5();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions d(Class cls) {
        return (SvgOptions) super.d(cls);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions e(DiskCacheStrategy strategy) {
        return (SvgOptions) super.e(strategy);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions f(DownsampleStrategy strategy) {
        return (SvgOptions) super.f(strategy);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions g(com.bumptech.glide.load.DecodeFormat format) {
        return (SvgOptions) super.g(format);
    }

    /**
     * Unlike the other overrides, this sets x directly and returns this without calling the
     * superclass.
     */
    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions i() {
        // No copy is made: the flag is set on this instance, so any other holder of the same
        // options object sees it set.
        this.x = true;
        return this;
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions j() {
        return (SvgOptions) super.j();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions k() {
        return (SvgOptions) super.k();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions l() {
        return (SvgOptions) super.l();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions n(int width, int height) {
        // Width and height are passed through with no range check in this class.
        return (SvgOptions) super.n(width, height);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions o(int resourceId) {
        return (SvgOptions) super.o(resourceId);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions p(Drawable drawable) {
        return (SvgOptions) super.p(drawable);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions q(Priority priority) {
        return (SvgOptions) super.q(priority);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions s(com.bumptech.glide.load.Option option, Object value) {
        // The value is typed Object here, so checking it against the option's expected type is
        // left to the superclass.
        return (SvgOptions) super.s(option, value);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions t(com.bumptech.glide.load.Key key) {
        return (SvgOptions) super.t(key);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions u() {
        return (SvgOptions) super.u();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions x() {
        return (SvgOptions) super.x();
    }
}
