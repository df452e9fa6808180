/*
 * Handles a binding report for one API on the client's handler thread. Under the client's lock it
 * stops unless shouldProceed(0) allows and passes a failed result to handleBindingFailure with the
 * API and autoManage flag. It then calls finishIfDone while work is still pending. ConnectAllTask
 * also reads autoManage to group clients.
 */
package app.manager;

import android.os.Looper;

import java.lang.ref.WeakReference;

import com.google.android.gms.common.api.a_2;

import app.common.ConnectionResult;
import app.internal.BaseClient;
import utils.DensityUtils;

/**
 * Passes a service binding report on to its client, as long as that client has not been collected.
 */
public final class ServiceBindingCallback implements BaseClient.ServiceConnectionCallbacks {
  public final WeakReference<NotificationContext> clientRef;
  public final a_2<?> api;
  public final boolean autoManage;

  public ServiceBindingCallback(NotificationContext client, a_2<?> api, boolean autoManage) {
    clientRef = new WeakReference<>(client);
    this.api = api;
    this.autoManage = autoManage;
  }

  @Override
  public final void onReportServiceBinding(ConnectionResult connectionResult) {
    NotificationContext client = clientRef.get();
    if (client == null) {
      // The client has been GC'd, so just return.
      return;
    }

    DensityUtils.checkState(Looper.myLooper() == client.client.handler.looper,
        "onReportServiceBinding must be called on the GoogleApiClient handler thread");

    // The unlock in finally also covers the early return after shouldProceed.
    client.lock.lock();
    try {
      if (!client.shouldProceed(0)) {
        return;
      }

      if (!connectionResult.isSuccess()) {
        client.handleBindingFailure(connectionResult, api, autoManage);
      }

      if (client.hasPending()) {
        client.finishIfDone();
      }
    } finally {
      client.lock.unlock();
    }
  }
}
