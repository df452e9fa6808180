/*
 * A Parcelable that carries an IResultReceiver binder, so a result can be sent back across
 * processes. Writing it creates a local stub on first use, and that stub forwards each send call
 * to onReceiveResult, which subclasses override. Reading it back yields either the local stub
 * itself, in the same process, or a proxy that sends calls over the binder.
 */
package app.ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result receiver that can be written inside a {@link Parcelable}.
 */
@SuppressLint("BanParcelableUsage")
public class ParcelableResultReceiver implements Parcelable {

    /**
     * Called when a result is delivered; does nothing by default.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * Inner, not static, so send reaches the enclosing object's onReceiveResult.
     */
    public final class ResultReceiverImpl extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Null until writeToParcel creates a stub, unless the constructor read one from a parcel.
     */
    public IResultReceiver resultReceiver;

    public ParcelableResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        IResultReceiver receiver;
        // A null binder in the parcel leaves the receiver null.
        if (binder == null) {
            receiver = null;
        } else {
            // Use the local interface when the binder lives in this process, else wrap it in a proxy
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // In the owning process, queryLocalInterface returns the stub itself, so calls skip
            // the proxy.
            receiver = local instanceof IResultReceiver ? (IResultReceiver) local : new IResultReceiver.Stub.Proxy(binder);
        }
        this.resultReceiver = receiver;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The lock makes concurrent writes create only one stub and write the same binder.
        synchronized (this) {
            if (resultReceiver == null) {
                // A receiver read from a parcel is written back as its own binder, so results
                // still reach the first sender.
                resultReceiver = new ResultReceiverImpl();
            }
            dest.writeStrongBinder(resultReceiver.asBinder());
        }
    }

    public static final Creator<ParcelableResultReceiver> CREATOR = new Creator<ParcelableResultReceiver>() {
        @Override
        public ParcelableResultReceiver createFromParcel(Parcel in) {
            return new ParcelableResultReceiver(in);
        }

        @Override
        public ParcelableResultReceiver[] newArray(int size) {
            return new ParcelableResultReceiver[size];
        }
    };
}
