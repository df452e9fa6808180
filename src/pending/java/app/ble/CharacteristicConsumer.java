/*
 * Consumer with three behaviours selected by kind. Kind 0 passes a characteristic value to a
 * required success function, and kind 1 passes it to an optional callback. Any other kind treats
 * the stored object as a set of SubscriptionListener and calls onSubscribe on each when given a
 * Disposable.
 */
package app.ble;

import java.util.Set;

import events.SubscriptionListener;

public final class CharacteristicConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    /**
     * A Function1 for kinds 0 and 1, otherwise a Set of SubscriptionListener; a mismatch throws
     * ClassCastException.
     */
    public final Object result;

    public CharacteristicConsumer(Object obj, int i) {
        this.kind = i;
        this.result = obj;
    }

    @Override
    public final void accept(Object obj) {
        byte[] characteristicValue;
        switch (kind) {
            case 0: {
                kotlin.jvm.functions.Function1 successCallback = (kotlin.jvm.functions.Function1) result;
                // Kind 0 rejects a null success function or null value with NullPointerException,
                // whereas kind 1 silently skips a null callback.
                characteristicValue = (byte[]) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(successCallback, "$success");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(characteristicValue, "characteristicValue");
                successCallback.invoke(characteristicValue);
                return;
            }
            case 1: {
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) result;
                characteristicValue = (byte[]) obj;
                if (callback != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(characteristicValue, "characteristicValue");
                    callback.invoke(characteristicValue);
                    return;
                }
                return;
            }
            default:
                Set<SubscriptionListener> listeners = (Set<SubscriptionListener>) result;
                // The Disposable itself is unused; only the listeners are notified, in the set's
                // iteration order.
                io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) obj;
                for (SubscriptionListener listener : listeners) {
                    listener.onSubscribe();
                }
                return;
        }
    }
}
