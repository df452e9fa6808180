/*
 * Base for a GATT operation that yields one result. Subclasses supply isConnected and
 * prepareSingle, and subscribeActual runs that Single under a timeout and passes its value or
 * error to the caller's Observer through an ObserverSubscriber. A gatt that is not connected never
 * starts the operation; the subscriber gets a BleDisconnectedException instead. On timeout the
 * stream switches to errorSingle's BleGattException. A remote DeadObjectException is mapped to a
 * DeadObjectBleException that carries the device's address.
 */
package ble.operation;

import android.bluetooth.BluetoothGatt;
import android.os.DeadObjectException;

import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import connection.BleConnection;

import config.TimeoutConfig;

import subscriber.ObserverSubscriber;

import options.OperationOptions;

import com.polidea.rxandroidble2.exceptions.BleException;
import exception.DeadObjectBleException;
import exception.DeviceExceptionFactory;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleGattException;

import format.GattFormatter;

/**
 * GATT operation results in single event
 */
public abstract class GattSingleOperation<T> extends MeditationFragmentTask<T> {

    public final BluetoothGatt gatt;
    public final BleConnection connection;
    public final DeviceExceptionFactory exceptionFactory;
    public final TimeoutConfig timeout;

    public GattSingleOperation(BluetoothGatt gatt, BleConnection connection, DeviceExceptionFactory exceptionFactory, TimeoutConfig timeout) {
        this.gatt = gatt;
        this.connection = connection;
        this.exceptionFactory = exceptionFactory;
        this.timeout = timeout;
    }

    /**
     * Checks the connection before subscribing, so a disconnected gatt reports its error
     * through the subscriber without starting the operation.
     */
    @Override
    public final void subscribeActual(Observer<T> callback, OperationOptions parameters) {
        ObserverSubscriber<T> subscriber = new ObserverSubscriber<>(callback, parameters);

        if (!isConnected(gatt)) {
            synchronized (subscriber) {
                // The subscriber is marked cancelled, under its own monitor, before the error is
                // delivered to it.
                subscriber.cancelled.set(true);
            }
            subscriber.onError(new BleDisconnectedException(gatt, exceptionFactory));
            return;
        }

        // If prepareSingle emits nothing within timeout.duration on timeout.scheduler, the
        // subscriber receives the BleGattException from errorSingle instead.
        prepareSingle(connection)
                .timeout(timeout.duration, timeout.unit, timeout.scheduler,
                         errorSingle(gatt, timeout.scheduler))
                .toObservable().subscribe(subscriber);
    }

    public abstract boolean isConnected(BluetoothGatt gatt);

    /**
     * Both arguments are ignored and the error is built from the gatt field. The exception is
     * created when subscribeActual builds the chain, not when the timeout fires.
     */
    public Single errorSingle(BluetoothGatt gatt, Scheduler scheduler) {
        return Single.error(new BleGattException(this.gatt, exceptionFactory));
    }

    public abstract Single<T> prepareSingle(BleConnection connection);

    @Override
    public final BleException mapRemoteException(DeadObjectException cause) {
        return new DeadObjectBleException(cause, gatt.getDevice().getAddress());
    }

    @Override
    public String toString() {
        // The operation is described by its gatt through GattFormatter.
        return GattFormatter.describe(gatt);
    }
}
