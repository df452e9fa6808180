package app.glide.module;

import cn.allenex.flowtime.utils.glide.CustomModule;

import app.glide.module.b_2;

/**
 * Base for modules that need no component registration; both hooks are empty, so subclasses
 * override only what they use.
 */
public abstract class AbstractGlideModule extends GlideModuleAdapter implements b_2 {
    @Override
    public void a() {
    }

    /**
     * Returns false only for a CustomModule instance or subclass; every other subclass reports
     * true.
     */
    public boolean isNotCustomModule() {
        return !(this instanceof CustomModule);
    }
}
