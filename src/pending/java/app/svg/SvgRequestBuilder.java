package app.svg;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.glide.g_2;
import app.glide.i_2;
import app.glide.j_2;

import z4.l_2;

/**
 * The overrides only narrow return types. The casts depend on the superclass returning this
 * builder or a copy of it.
 */
public final class SvgRequestBuilder<TranscodeType> extends i_2 {
    public SvgRequestBuilder(t4.e_2 glide, j_2 requestManager,
                             Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public final i_2 F(Integer num) {
        return (SvgRequestBuilder) super.F(num);
    }

    @Override
    public final SvgRequestBuilder<TranscodeType> c_5() {
        return (SvgRequestBuilder) super.c_5();
    }

    @Override
    public final p5.a_2 a(p5.a_2 other) {
        // This routes to z_3, not super.a, so applying options here follows z_3's path.
        return (SvgRequestBuilder) super.z_3(other);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Cloning goes through c_5, so the copy stays a SvgRequestBuilder.
        return c_5();
    }

    @Override
    public final p5.a_2 d(Class cls) {
        return (SvgRequestBuilder) super.d(cls);
    }

    @Override
    public final p5.a_2 e(l_2 strategy) {
        return (SvgRequestBuilder) super.e(strategy);
    }

    @Override // p5.a_2
    public final p5.a_2 f(g5.j_2 strategy) {
        return (SvgRequestBuilder) super.f(strategy);
    }

    @Override
    public final p5.a_2 j() {
        return (SvgRequestBuilder) super.j();
    }

    @Override
    public final p5.a_2 k() {
        return (SvgRequestBuilder) super.k();
    }

    @Override
    public final p5.a_2 l() {
        return (SvgRequestBuilder) super.l();
    }

    @Override // p5.a_2
    public final p5.a_2 n(int width, int height) {
        return (SvgRequestBuilder) super.n(width, height);
    }

    @Override // p5.a_2
    public final p5.a_2 o(int resourceId) {
        return (SvgRequestBuilder) super.o(resourceId);
    }

    @Override // p5.a_2
    public final p5.a_2 p(Drawable drawable) {
        return (SvgRequestBuilder) super.p(drawable);
    }

    @Override
    public final p5.a_2 q(g_2 priority) {
        return (SvgRequestBuilder) super.q(priority);
    }

    @Override
    public final p5.a_2 s(w4.g_2 option, Object value) {
        return (SvgRequestBuilder) super.s(option, value);
    }

    @Override
    public final p5.a_2 t(w4.f key) {
        return (SvgRequestBuilder) super.t(key);
    }

    @Override
    public final p5.a_2 u() {
        return (SvgRequestBuilder) super.u();
    }

    @Override
    public final p5.a_2 x() {
        return (SvgRequestBuilder) super.x();
    }

    /**
     * Adds the listener and returns this same builder rather than a copy.
     */
    @Override
    public final i_2 y(p5.d_2 listener) {
        super.y(listener);
        return this;
    }

    @Override
    public final i_2 z_3(p5.a_2 other) {
        return (SvgRequestBuilder) super.z_3(other);
    }

    /**
     * Clears K before adding through super.y, so whatever K held before is not kept.
     */
    @Override
    public final i_2 E(p5.d_2 listener) {
        this.K = null;
        super.y(listener);
        return this;
    }

    /**
     * Only records the model in J and sets L; nothing else is reset. H is the String form of this.
     */
    @Override
    public final i_2 G(Object obj) {
        this.J = obj;
        this.L = true;
        return this;
    }

    @Override
    public final i_2 H(String str) {
        this.J = str;
        this.L = true;
        return this;
    }
}
