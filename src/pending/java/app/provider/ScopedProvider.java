/*
 * Memoizes a javax.inject.Provider. get reads the volatile instance field, and only while it still
 * holds the UNINITIALIZED sentinel does it lock, recheck, call the wrapped provider, store the
 * result and drop the provider reference. Because the sentinel is a distinct object, a null result
 * is cached as well.
 */
package app.provider;

import java.util.Objects;

/**
 * 包装另一个 provider：首次调用 {@link #get()} 时取得实例并缓存，之后始终返回同一个实例。
 * 初始化过程是线程安全的。
 */
public final class ScopedProvider<T> implements javax.inject.Provider<T>, dagger.Lazy<T> {

    public static final Object UNINITIALIZED = new Object();

    /**
     * 实例初始化之后置为 null，不再需要。
     */
    public volatile javax.inject.Provider<T> provider;
    public volatile Object instance = UNINITIALIZED;

    public ScopedProvider(javax.inject.Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * 把 provider 包装成 {@link ScopedProvider}；已经包装过的直接返回。
     */
    @SuppressWarnings("unchecked")
    public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> of(P delegate) {
        Objects.requireNonNull(delegate);
        return delegate instanceof ScopedProvider
                ? delegate
                : new ScopedProvider<T>(delegate);
    }

    /**
     * 如果在初始化期间被递归调用并得到了另一个实例（通常是循环依赖），则抛出异常；否则返回 {@code actual}。
     */
    public static Object checkResult(Object expected, Object actual) {
        // Throws only when expected already holds a stored value that is not the same object as
        // actual; an expected of UNINITIALIZED always passes.
        boolean wasUninitialized = expected != UNINITIALIZED;
        if (wasUninitialized && expected != actual) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: " + expected + " & " + actual + ". This is likely "
                            + "due to a circular dependency.");
        }
        return actual;
    }

    /**
     * 一旦依赖关系初始化，这个类就直接返回对实例的引用。多线程同时调用现在没有锁， 但是没问题因为后续调用也返回相同的实例。
     */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // provider不能在这里为空
                    result = provider.get();

                    // instance is read again here because a provider.get() that re-enters this get
                    // on the same thread passes the reentrant lock and may already have stored its
                    // own result; checkResult compares the two.
                    instance = checkResult(instance, result);

                    // 实例已缓存，释放 provider 的引用
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
