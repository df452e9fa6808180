/*
 * Wires Glide's loading pipeline. Network fetches go through an OkHttp client with the common
 * interceptor, so image URLs are rewritten like API calls. SVG streams decode into SVG objects,
 * which transcode to PictureDrawables. Drawables can also be transcoded to bytes.
 */
package cn.allenex.flowtime.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

import app.drawable.DrawableTranscoder;
import app.svg.SvgDecoder;
import app.svg.SvgDrawableTranscoder;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;
import okhttp3.OkHttpClient;

/**
 * The app's Glide module (app.glide.GlideAppModule wraps it): SVG icons decode to PictureDrawables,
 * and images load over OkHttp with the app's common interceptor, so they follow the base-URL
 * setting like the REST calls.
 */
public final class CustomModule extends AppGlideModule {
    @Override
    @SuppressWarnings("unchecked")
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The interceptor is added as an application interceptor, so it sees each image request
        // once, before redirects.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpCommonRequestInterceptor(context))
                .build();
        // replace swaps out Glide's default URL loader, so every GlideUrl load uses this client.
        // The SVG decoder is appended, so it adds InputStream to SVG without displacing the
        // built-in bitmap decoders.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client))
                .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder())
                .register(Drawable.class, byte[].class, new DrawableTranscoder(glide.getBitmapPool(),
                        new BitmapBytesTranscoder(), new GifDrawableBytesTranscoder()));
    }

    /**
     * With manifest parsing off, Glide never looks for modules declared in AndroidManifest.xml, so
     * this module alone configures it.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
