package app.manager;

/**
 * Runnable that disconnects the connection of the held client.
 */
public final class DisconnectRunnable implements Runnable {
  public final ClientCallbackHolder holder;

  public DisconnectRunnable(ClientCallbackHolder holder) {
    this.holder = holder;
  }

  /**
   * Runs whatever the manager record's connection does on disconnect, with no state check.
   */
  @Override
  public final void run() {
    holder.manager.connection.disconnect();
  }
}
