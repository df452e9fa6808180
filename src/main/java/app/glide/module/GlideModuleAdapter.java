/*
 * Implements registerComponents as a no-op, so subclasses register nothing with Glide unless they
 * override it.
 */
package app.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideModuleAdapter implements RegistryModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
