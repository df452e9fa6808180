/*
 * Glide listener for PictureDrawable loads into an ImageView. On failure it hides the view and
 * removes its layer; on success it shows the view on a software layer. Both callbacks cast the
 * target to ImageViewTarget, so only ImageView targets work. Both return false, so Glide still
 * applies its normal result handling.
 */
package app.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

public final class PictureDrawableListener implements com.bumptech.glide.request.RequestListener<PictureDrawable> {
    @Override
    public final boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView imageView = (ImageView) ((com.bumptech.glide.request.target.ImageViewTarget) target).getView();
        imageView.setVisibility(View.GONE);
        imageView.setLayerType(0, null);
        return false;
    }

    @Override
    public final boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        PictureDrawable pictureDrawable = (PictureDrawable) resource;
        ImageView imageView = (ImageView) ((com.bumptech.glide.request.target.ImageViewTarget) target).getView();
        imageView.setVisibility(View.VISIBLE);
        // 1 is View.LAYER_TYPE_SOFTWARE; the failure path uses 0, View.LAYER_TYPE_NONE.
        imageView.setLayerType(1, null);
        return false;
    }
}
