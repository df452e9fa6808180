package app.glide.module;

import com.bumptech.glide.module.RegistersComponents;

/**
 * Combines component registration with the RegistersComponents hook so one object can serve both roles.
 */
@Deprecated
public interface DeprecatedGlideModule extends RegistryModule, RegistersComponents {
}
