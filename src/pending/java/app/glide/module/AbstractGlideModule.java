/*
 * Adds an empty a() hook to the Glide adapter and tests whether an instance is not a CustomModule.
 */
package app.glide.module;

import cn.allenex.flowtime.utils.glide.CustomModule;

import com.bumptech.glide.module.RegistersComponents;

public abstract class AbstractGlideModule extends GlideModuleAdapter implements RegistersComponents {
    @Override
    public void a() {
    }

    public boolean isNotCustomModule() {
        return !(this instanceof CustomModule);
    }
}
