package app.glide.module;

import android.content.Context;

import app.glide.e_2;
import app.glide.h_2;

/**
 * Empty registration, so subclasses that register nothing need not implement the method.
 */
public abstract class GlideModuleAdapter implements RegistryModule {
    @Override
    public void registerComponents(Context context, e_2 glide, h_2 registry) {
    }
}
