/*
 * RxJava Function with two shared instances. NOTIFICATION_OBSERVABLE returns the notification
 * Observable it receives after a null check. MTU_CONNECTION turns an RxBleConnection into a result
 * that pairs Single.just of that connection with an MTU request of 130 bytes.
 */
package app.ble;

import com.polidea.rxandroidble2.RxBleConnection;
import functions.StringBuilders;
import functions.StringHash;
import io.reactivex.Single;

import java.util.Objects;

public final class NotificationMtuFunction implements io.reactivex.functions.Function {
    public static final NotificationMtuFunction NOTIFICATION_OBSERVABLE = new NotificationMtuFunction(0);
    public static final NotificationMtuFunction MTU_CONNECTION = new NotificationMtuFunction(1);
    public final int kind;

    public NotificationMtuFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        io.reactivex.Observable notificationObservable;
        switch (kind) {
            case 0:
                notificationObservable = (io.reactivex.Observable) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notificationObservable, "notificationObservable");
                return notificationObservable;
            default:
                RxBleConnection rxBleConnection = (RxBleConnection) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rxBleConnection, "connection");
                // requestMtu returns a Single, which is wrapped in further steps before being
                // paired with the connection.
                Single mtu = rxBleConnection.requestMtu(130);
                StringBuilders mapper = StringBuilders.INSTANCE;
                Objects.requireNonNull(mtu);
                fg.h_2 mapped = new fg.h_2<>(mtu, mapper);
                fg.i_2 recovered = new fg.i_2<>(mapped, StringHash.INSTANCE);
                ag.d_2 mtuRequest = new ag.d_2<>(recovered);
                return new fg.d_2<>(Single.just(rxBleConnection), mtuRequest);
        }
    }
}
