/*
 * Glide AppGlideModule base requiring a module-class set, with a null request manager factory by
 * default.
 */
package app.glide;

import java.util.Set;

public abstract class AppModuleBase extends com.bumptech.glide.module.AppGlideModule {
    public abstract Set<Class<?>> getModuleClasses();

    public com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getOptionsFactory() {
        return null;
    }
}
