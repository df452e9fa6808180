/*
 * Holds shared state for several cushion BLE connections: copy-on-write lists of connections,
 * subscriptions and pending write emitters, a cushion-package RxBleManager, and a background
 * HandlerThread that starts when the object is built.
 */
package cn.allenex.ble.cushion.multiple

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import cn.allenex.ble.cushion.RxBleManager

import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable

import java.util.concurrent.CopyOnWriteArrayList

class MultipleCushionBleManager(context: Context) {
    /**
     * Copy-on-write lists can be iterated while other threads add or remove entries, without a
     * ConcurrentModificationException.
     */
    private val disposables = CopyOnWriteArrayList<Disposable>()
    private val rxBleConnections = CopyOnWriteArrayList<RxBleConnection>()
    private val receivedRssiDisposableList = CopyOnWriteArrayList<Disposable>()
    private val notifyDisposableList = CopyOnWriteArrayList<Disposable>()
    private val writeObserverList = CopyOnWriteArrayList<SingleEmitter<ByteArray>?>()
    private val rxBleManager = RxBleManager(context)
    private var handlerThread: HandlerThread = HandlerThread("notify_thread")

    init {
        // start() must come before looper is read, because getLooper returns null for a thread
        // that has not started.
        handlerThread.start()
        Handler(handlerThread.looper)
    }

}
