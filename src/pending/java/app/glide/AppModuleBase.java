package app.glide;

import java.util.Set;

/**
 * Subclasses supply the module classes; by default no options factory is given.
 */
public abstract class AppModuleBase extends n5.a_2 {
    public abstract Set<Class<?>> getModuleClasses();

    public m5.j_2.b_2 getOptionsFactory() {
        return null;
    }
}
