/*
 * Glide app module that delegates to a CustomModule. Component registration is forwarded to it,
 * manifest parsing is turned off, no extra module classes are listed, and request managers come
 * from RequestManagerFactory.
 */
package app.glide;

import android.content.Context;
import android.util.Log;

import cn.allenex.flowtime.utils.glide.CustomModule;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public final class GlideAppModule extends AppModuleBase {

  public final CustomModule glideModule;

  public GlideAppModule() {
    this.glideModule = new CustomModule();

    // Level 3 is Log.DEBUG, so the discovery message is written only when debug logging is enabled
    // for the Glide tag.
    if (Log.isLoggable("Glide", 3)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: cn.allenex.flowtime.utils.glide.CustomModule");
    }

  }

  @Override
  public final void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    // Only checks that the delegate is non-null; no builder options are changed.
    Objects.requireNonNull(glideModule);
  }

  @Override
  public final void registerComponents(
    Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
    
    glideModule.registerComponents(context, glide, registry);
  }

  @Override
  public final boolean isManifestParsingEnabled() {
    Objects.requireNonNull(glideModule);
    return false;
  }

  @Override
  public final Set<Class<?>> getModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  public final com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getOptionsFactory() {
    return new RequestManagerFactory();
  }
}
