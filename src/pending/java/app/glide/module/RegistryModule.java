package app.glide.module;

import android.content.Context;

import app.glide.e_2;
import app.glide.h_2;

@Deprecated
public interface RegistryModule {
    /**
     * Called with the application context plus the e_2 and h_2 instances that components are
     * registered against.
     */
    void registerComponents(Context context, e_2 glide, h_2 registry);
}
