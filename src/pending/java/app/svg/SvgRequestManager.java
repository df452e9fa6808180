package app.svg;

import android.content.Context;

import m5.f;
import m5.k_2;

import app.glide.i_2;
import app.glide.j_2;

public final class SvgRequestManager extends j_2 {
    public SvgRequestManager(t4.e_2 glide, f lifecycle, k_2 treeNode,
                             Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder is created here. The casts in b, c, f and g hold only while the superclass
     * builds them through a.
     */
    @Override
    public final i_2 a(Class cls) {
        return new SvgRequestBuilder<>(this.a, this, cls, this.b);
    }

    @Override
    public final i_2 b() {
        return (SvgRequestBuilder) super.b();
    }

    @Override
    public final i_2 c() {
        return (SvgRequestBuilder) super.c();
    }

    @Override
    public final i_2 f(Integer num) {
        return (SvgRequestBuilder) super.f(num);
    }

    @Override
    public final i_2 g(String str) {
        return (SvgRequestBuilder) super.g(str);
    }

    @Override
    public final void j(p5.e_2 options) {
        // Stored options are always SvgOptions; any other type is first copied into a fresh
        // SvgOptions.
        if (options instanceof SvgOptions) {
            super.j(options);
        } else {
            super.j(new SvgOptions().applySvgOptions(options));
        }
    }
}
