/*
 * Queued task that reports a failed binding to one client's callbacks, always as a
 * ConnectionResult with code 16 and a null second argument; ConnectAllTask queues it for a client
 * failing its second check.
 */
package app.manager;

import javax.annotation.concurrent.GuardedBy;

import app.common.ConnectionResult;
import app.internal.BaseClient;

public final class ErrorResultTask extends ClientOperation {
  public final BaseClient.ServiceConnectionCallbacks callback;

  public ErrorResultTask(ConnectionState client,
      BaseClient.ServiceConnectionCallbacks callback) {
    super(client);
    this.callback = callback;
  }

  @GuardedBy("mLock")
  @Override
  public final void execute() {
    callback.onReportServiceBinding(new ConnectionResult(
        16, null));
  }
}
