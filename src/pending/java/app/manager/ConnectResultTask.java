/*
 * Queued task that, when it runs, passes a connection result back to the owning ConnectAllTask's
 * client through handleConnectionResult.
 */
package app.manager;

import javax.annotation.concurrent.GuardedBy;

import app.common.ConnectionResult;

public final class ConnectResultTask extends ClientOperation {
  public final ConnectionResult result;
  public final ConnectAllTask owner;

  public ConnectResultTask(ConnectAllTask owner, ConnectionState client, ConnectionResult result) {
    super(client);
    this.owner = owner;
    this.result = result;
  }

  @Override
  @GuardedBy("mLock")
  public final void execute() {
    owner.client.handleConnectionResult(result);
  }
}
