package app.svg;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

public final class PictureDrawableListener implements com.bumptech.glide.request.RequestListener<PictureDrawable> {
    @Override
    public final void a(Target target) {
        // Load failed: hide the view (GONE) and remove its layer (LAYER_TYPE_NONE).
        ImageView imageView = (ImageView) ((com.bumptech.glide.request.target.ImageViewTarget) target).a;
        imageView.setVisibility(8);
        imageView.setLayerType(0, null);
    }

    @Override
    public final void b(Object resource, Target target) {
        PictureDrawable pictureDrawable = (PictureDrawable) resource;
        // Resource ready: show the view (VISIBLE) on a software layer.
        ImageView imageView = (ImageView) ((com.bumptech.glide.request.target.ImageViewTarget) target).a;
        imageView.setVisibility(0);
        imageView.setLayerType(1, null);
    }
}
