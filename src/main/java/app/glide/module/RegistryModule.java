package app.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public interface RegistryModule {
    /**
     * Called with the application context plus the Glide and Registry instances that components are
     * registered against.
     */
    void registerComponents(Context context, Glide glide, Registry registry);
}
