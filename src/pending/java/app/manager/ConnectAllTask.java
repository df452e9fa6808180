/*
 * Decides from an availability check whether a group of clients may connect, then starts them.
 * When any client's callback is not auto-managed, those clients are checked until the first
 * failure; otherwise the auto-managed ones are checked until the first success. A final nonzero
 * code is reported through a queued ConnectResultTask. A zero code starts the optional extra
 * client and connects each client in turn.
 */
package app.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.GuardedBy;

import com.google.android.gms.common.api.a_2;

import app.common.ConnectionResult;
import app.internal.BaseClient;
import app.internal.ClientChecker;

public final class ConnectAllTask extends BaseTask {
  public final NotificationContext client;

  public final Map<a_2.f, ServiceBindingCallback> clientCallbacks;

  public ConnectAllTask(
      NotificationContext client,
      Map<a_2.f, ServiceBindingCallback> clientCallbacks) {
    super(client);
    this.client = client;
    this.clientCallbacks = clientCallbacks;
  }

  @Override
  @GuardedBy("mLock")
  public final void execute() {
    ClientChecker checker = new ClientChecker(client.availability);

    // Stays -1 when the map is empty, because neither loop then runs, so an empty map is reported
    // as failure code -1.
    int result = -1;
    List<a_2.f> availabilityList = new ArrayList<>();
    List<a_2.f> unavailabilityList = new ArrayList<>();
    for (a_2.f client : clientCallbacks.keySet()) {
      client.l();
      if (!clientCallbacks.get(client).autoManage) {
        availabilityList.add(client);
      } else {
        unavailabilityList.add(client);
      }
    }

    if (availabilityList.isEmpty()) {
      for (a_2.f client : unavailabilityList) {
        result = checker.check(this.client.context, client);
        if (result == 0) {
          break;
        }
      }
    } else {
      for (a_2.f client : availabilityList) {
        result = checker.check(this.client.context, client);
        if (result != 0) {
          break;
        }
      }
    }

    if (result != 0) {
      ConnectionResult connectionResult = new ConnectionResult(result,
          null);

      this.client.client.enqueue(new ConnectResultTask(this, this.client,
          connectionResult));
      return;
    }

    if (this.client.useExtraClient && this.client.extraClient != null) {
      this.client.extraClient.start();
    }

    // Each client is checked again here; one that now fails gets a queued ErrorResultTask for its
    // callbacks instead of the d call.
    for (a_2.f client : clientCallbacks.keySet()) {
      BaseClient.ServiceConnectionCallbacks callbacks = clientCallbacks.get(client);
      client.l();
      if (checker.check(this.client.context, client) != 0) {
        this.client.client.enqueue(new ErrorResultTask(this.client,
            callbacks));
        continue;
      }

      client.d(callbacks);
    }
  }
}
