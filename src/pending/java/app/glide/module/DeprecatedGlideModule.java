package app.glide.module;

import app.glide.module.b_2;

/**
 * Combines component registration with the b_2 hook so one object can serve both roles.
 */
@Deprecated
public interface DeprecatedGlideModule extends RegistryModule, b_2 {
}
