/*
 * Wraps an ApiManager.ClientInfo so it can be handed over wherever a BaseClient.ClientHolder is
 * expected.
 */
package app.manager;

import app.internal.BaseClient;

public final class ClientCallbackHolder implements BaseClient.ClientHolder {
  public final ApiManager.ClientInfo manager;

  public ClientCallbackHolder(ApiManager.ClientInfo manager) {
    this.manager = manager;
  }
}
