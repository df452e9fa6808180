package app.provider;

/**
 * 一个 {@link Factory Factory&lt;T&gt;}，把 {@link #get()} 委托给之后再设置的 {@link #delegate}。
 * 尚未设置代理时调用会抛出 {@link IllegalStateException}。
 */
public final class DelegateFactory<T> implements Factory<T> {
    /**
     * Stays null until assigned; get() before then throws instead of returning null.
     */
    public javax.inject.Provider<T> delegate;

    @Override
    public T get() {
        // Guards calls made before the delegate is set, for example while the object graph is
        // still being built.
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.get();
    }

}
