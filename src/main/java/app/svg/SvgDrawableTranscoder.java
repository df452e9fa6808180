/*
 * A Glide transcoder that renders the decoded SVG once to a Picture and wraps it in a
 * PictureDrawable inside a SimpleResource. The options are ignored, and each call renders anew
 * from the SVG held by the incoming resource.
 */
package app.svg;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Turns a decoded SVG into a PictureDrawable: the "kind 0" branch of TranscoderHelper, whose class
 * R8 merged with parser and SDK internals and which stays in src/pending.
 */
public final class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
        return new SimpleResource<>(new PictureDrawable(toTranscode.get().renderToPicture()));
    }
}
