/*
 * RequestBuilder subclass whose option and listener methods call the superclass and cast the
 * returned builder back to SvgRequestBuilder, so a chain started here keeps this type. Each cast
 * holds only while the superclass call returns an SvgRequestBuilder. The listener and model
 * setters y, E, G and H change this instance and return it rather than working on a copy.
 * SvgRequestManager.a creates these builders.
 */
package app.svg;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class SvgRequestBuilder<TranscodeType> extends RequestBuilder {
    /**
     * Passes all four arguments straight to RequestBuilder; this class adds no fields of its own.
     */
    public SvgRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager,
                             Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public final RequestBuilder F(Integer num) {
        return (SvgRequestBuilder) super.F(num);
    }

    @Override
    public final SvgRequestBuilder<TranscodeType> c_5() {
        return (SvgRequestBuilder) super.c_5();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions a(com.bumptech.glide.request.BaseRequestOptions other) {
        // Delegates to super.z_3 rather than a superclass a, so a and z_3 apply the other options
        // the same way.
        return (SvgRequestBuilder) super.z_3(other);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // clone goes through c_5 and returns its SvgRequestBuilder result; it never throws
        // CloneNotSupportedException itself.
        return c_5();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions d(Class cls) {
        return (SvgRequestBuilder) super.d(cls);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions e(DiskCacheStrategy strategy) {
        return (SvgRequestBuilder) super.e(strategy);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions f(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (SvgRequestBuilder) super.f(strategy);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions j() {
        return (SvgRequestBuilder) super.j();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions k() {
        return (SvgRequestBuilder) super.k();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions l() {
        return (SvgRequestBuilder) super.l();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions n(int width, int height) {
        return (SvgRequestBuilder) super.n(width, height);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions o(int resourceId) {
        return (SvgRequestBuilder) super.o(resourceId);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final com.bumptech.glide.request.BaseRequestOptions p(Drawable drawable) {
        return (SvgRequestBuilder) super.p(drawable);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions q(Priority priority) {
        return (SvgRequestBuilder) super.q(priority);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions s(com.bumptech.glide.load.Option option, Object value) {
        return (SvgRequestBuilder) super.s(option, value);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions t(com.bumptech.glide.load.Key key) {
        return (SvgRequestBuilder) super.t(key);
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions u() {
        return (SvgRequestBuilder) super.u();
    }

    @Override
    public final com.bumptech.glide.request.BaseRequestOptions x() {
        return (SvgRequestBuilder) super.x();
    }

    @Override
    public final RequestBuilder y(com.bumptech.glide.request.RequestListener listener) {
        // The superclass result is ignored and this builder is returned, so the listener is added
        // to this instance in place.
        super.y(listener);
        return this;
    }

    @Override
    public final RequestBuilder z_3(com.bumptech.glide.request.BaseRequestOptions other) {
        return (SvgRequestBuilder) super.z_3(other);
    }

    @Override
    public final RequestBuilder E(com.bumptech.glide.request.RequestListener listener) {
        // Unlike y, E first sets K to null and then registers the listener through super.y, so
        // whatever K held before is dropped.
        this.K = null;
        super.y(listener);
        return this;
    }

    @Override
    public final RequestBuilder G(Object obj) {
        // G and H store the model in J and set L to true directly on this instance, with no
        // superclass call; H does the same for a String.
        this.J = obj;
        this.L = true;
        return this;
    }

    @Override
    public final RequestBuilder H(String str) {
        this.J = str;
        this.L = true;
        return this;
    }
}
