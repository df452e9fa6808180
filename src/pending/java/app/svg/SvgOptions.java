package app.svg;

import android.graphics.drawable.Drawable;

import g5.j_2;

import app.glide.g_2;

import z4.l_2;

/**
 * Every override only narrows the return type to SvgOptions. The cast throws ClassCastException if
 * the superclass ever returns an instance of another type.
 */
public final class SvgOptions extends p5.e_2 {
    @Override
    public final p5.a_2 a(p5.a_2 other) {
        return (SvgOptions) super.a(other);
    }

    @Override
    public final p5.a_2 b() {
        return (SvgOptions) super.b();
    }

    @Override
    public final p5.a_2 c_5() {
        return (SvgOptions) super.c_5();
    }

    /**
     * Same as a, but typed to return SvgOptions. The request manager uses it to wrap options of
     * another type.
     */
    public final SvgOptions applySvgOptions(p5.a_2<?> other) {
        return (SvgOptions) super.a(other);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Cloning goes through c_5, so the copy keeps the SvgOptions type.
        return (SvgOptions) c_5();
    }

    @Override
    public final p5.a_2 d(Class cls) {
        return (SvgOptions) super.d(cls);
    }

    @Override
    public final p5.a_2 e(l_2 strategy) {
        return (SvgOptions) super.e(strategy);
    }

    @Override // p5.a_2
    public final p5.a_2 f(j_2 strategy) {
        return (SvgOptions) super.f(strategy);
    }

    @Override
    public final p5.a_2 g(w4.b_2 format) {
        return (SvgOptions) super.g(format);
    }

    /**
     * Unlike the other overrides, this sets x directly and returns this without calling the
     * superclass.
     */
    @Override // p5.a_2
    public final p5.a_2 i() {
        this.x = true;
        return this;
    }

    @Override
    public final p5.a_2 j() {
        return (SvgOptions) super.j();
    }

    @Override
    public final p5.a_2 k() {
        return (SvgOptions) super.k();
    }

    @Override
    public final p5.a_2 l() {
        return (SvgOptions) super.l();
    }

    @Override // p5.a_2
    public final p5.a_2 n(int width, int height) {
        return (SvgOptions) super.n(width, height);
    }

    @Override // p5.a_2
    public final p5.a_2 o(int resourceId) {
        return (SvgOptions) super.o(resourceId);
    }

    @Override // p5.a_2
    public final p5.a_2 p(Drawable drawable) {
        return (SvgOptions) super.p(drawable);
    }

    @Override
    public final p5.a_2 q(g_2 priority) {
        return (SvgOptions) super.q(priority);
    }

    @Override
    public final p5.a_2 s(w4.g_2 option, Object value) {
        return (SvgOptions) super.s(option, value);
    }

    @Override
    public final p5.a_2 t(w4.f key) {
        return (SvgOptions) super.t(key);
    }

    @Override
    public final p5.a_2 u() {
        return (SvgOptions) super.u();
    }

    @Override
    public final p5.a_2 x() {
        return (SvgOptions) super.x();
    }
}
