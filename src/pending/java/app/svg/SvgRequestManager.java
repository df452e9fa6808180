/*
 * RequestManager subclass whose a(Class) creates SvgRequestBuilder instances; b, c, f and g cast
 * the superclass builders to that type. j passes SvgOptions through as they are and converts any
 * other RequestOptions with SvgOptions.applySvgOptions before handing them to the superclass.
 */
package app.svg;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class SvgRequestManager extends RequestManager {
    public SvgRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                             Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder a(Class cls) {
        // Builds from the inherited fields a and b, with this manager as the owning RequestManager
        // argument.
        return new SvgRequestBuilder<>(this.a, this, cls, this.b);
    }

    @Override
    public final RequestBuilder b() {
        return (SvgRequestBuilder) super.b();
    }

    @Override
    public final RequestBuilder c() {
        return (SvgRequestBuilder) super.c();
    }

    @Override
    public final RequestBuilder f(Integer num) {
        return (SvgRequestBuilder) super.f(num);
    }

    @Override
    public final RequestBuilder g(String str) {
        return (SvgRequestBuilder) super.g(str);
    }

    @Override
    public final void j(com.bumptech.glide.request.RequestOptions options) {
        if (options instanceof SvgOptions) {
            super.j(options);
        } else {
            super.j(new SvgOptions().applySvgOptions(options));
        }
    }
}
