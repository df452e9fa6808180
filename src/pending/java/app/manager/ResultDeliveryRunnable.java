/*
 * On success, marks the record ready and calls the client's e: with the stored callbacks and
 * scopes when r() is true, or with null and an empty set when it is false. A failed result goes to
 * handleFailure on the manager's entry for the record's key. A SecurityException from the second
 * call does the same with code 10.
 */
package app.manager;

import android.util.Log;

import java.util.Collections;

import app.common.ConnectionResult;

/**
 * Delivers a connection result to the client of a client record.
 */
public final class ResultDeliveryRunnable implements Runnable {
  public final ApiManager.ClientRecord clientRecord;
  public final ConnectionResult result;

  public ResultDeliveryRunnable(ApiManager.ClientRecord clientRecord, ConnectionResult result) {
    this.clientRecord = clientRecord;
    this.result = result;
  }

  @Override
  public final void run() {
    if (result.isSuccess()) {
      clientRecord.ready = true;
      if (clientRecord.client.r()) {
        // ready was just set, so only a null callbacks value skips the call here.
        if (clientRecord.ready && clientRecord.callbacks != null) {
          clientRecord.client.e(clientRecord.callbacks, clientRecord.scopes);
        }
      } else {
        try {
          clientRecord.client.e(null, Collections.emptySet());
        } catch (SecurityException e) {
          Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
          clientRecord.manager.clients.get(clientRecord.clientKey).handleFailure(
              new ConnectionResult(10));
        }
      }
    } else {
      clientRecord.manager.clients.get(clientRecord.clientKey).handleFailure(result);
    }
  }
}
