/*
 * Wraps one fixed object as both a Factory and a dagger.Lazy, returning it from every get; only of
 * rejects null, while the public constructor stores its argument unchecked.
 */
package app.provider;

import java.util.Objects;

/**
 * 提供一个 {@link Factory} 从一个实例.
 *
 * 接受一个实例
 */
public final class InstanceFactory<T> implements Factory<T>, dagger.Lazy<T> {

    public final T instance;

    public InstanceFactory(T instance) {
        this.instance = instance;
    }

    /**
     * 根据实例创建工厂，实例不能为 null
     */
    public static <T> Factory<T> of(T instance) {
        return new InstanceFactory<T>(Objects.requireNonNull(instance, "instance cannot be null"));
    }

    @Override
    public T get() {
        return instance;
    }
}
