package app.ble;

import java.util.Set;

import events.SubscriptionListener;

public final class CharacteristicConsumer implements vf.g_2 {
    public final int kind;
    public final Object result;

    public CharacteristicConsumer(Object obj, int i) {
        this.kind = i;
        this.result = obj;
    }

    @Override
    public final void accept(Object obj) {
        byte[] characteristicValue;
        switch (kind) {
            // Forwards the characteristic bytes to a success callback that must not be null.
            case 0: {
                bh.l_2 successCallback = (bh.l_2) result;
                characteristicValue = (byte[]) obj;
                n3.e_2.n(successCallback, "$success");
                n3.e_2.m(characteristicValue, "characteristicValue");
                successCallback.invoke(characteristicValue);
                return;
            }
            case 1: {
                bh.l_2 callback = (bh.l_2) result;
                characteristicValue = (byte[]) obj;
                // The callback may be null; the value is then dropped.
                if (callback != null) {
                    n3.e_2.m(characteristicValue, "characteristicValue");
                    callback.invoke(characteristicValue);
                    return;
                }
                return;
            }
            default:
                Set<SubscriptionListener> listeners = (Set<SubscriptionListener>) result;
                tf.c_2 disposable = (tf.c_2) obj;
                // Every listener in the set is told of the subscription, in the set's iteration
                // order.
                for (SubscriptionListener listener : listeners) {
                    listener.onSubscribe();
                }
                return;
        }
    }
}
