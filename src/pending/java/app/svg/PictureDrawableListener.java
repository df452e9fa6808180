package app.svg;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import q5.g_2;

public final class PictureDrawableListener implements p5.d_2<PictureDrawable> {
    @Override
    public final void a(g_2 target) {
        // Load failed: hide the view (GONE) and remove its layer (LAYER_TYPE_NONE).
        ImageView imageView = (ImageView) ((q5.d_2) target).a;
        imageView.setVisibility(8);
        imageView.setLayerType(0, null);
    }

    @Override
    public final void b(Object resource, g_2 target) {
        PictureDrawable pictureDrawable = (PictureDrawable) resource;
        // Resource ready: show the view (VISIBLE) on a software layer.
        ImageView imageView = (ImageView) ((q5.d_2) target).a;
        imageView.setVisibility(0);
        imageView.setLayerType(1, null);
    }
}
