/*
 * Forwards every setup call Glide makes on its generated module to one app.glide.GlideAppModule
 * instance. The class lives in com.bumptech.glide because GeneratedAppGlideModule declares
 * getExcludedModuleClasses and getRequestManagerFactory package-private.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Set;

import app.glide.GlideAppModule;

/**
 * What Glide's annotation processor writes for the app's {@code @GlideModule}
 * (cn.allenex.flowtime.utils.glide.CustomModule); the build runs no annotation processor. Glide
 * looks this class up by its name at its first use and hands each call on to app.glide.GlideAppModule.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideAppModule appGlideModule = new GlideAppModule();

    /**
     * Glide creates this class reflectively through a constructor that takes a Context, so this
     * signature must stay even though the body needs nothing from it.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return appGlideModule.getModuleClasses();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return appGlideModule.getOptionsFactory();
    }
}
