/*
 * Runnable that performs a delayed disconnect of one connection on an EventBundles service, then
 * clears the service's scheduledDisconnect reference and queues a new SessionTask on the session
 * tracker after validating and preparing it.
 */
package app.data;

public final class ScheduledDisconnect implements Runnable {
    public final EventBundles service;
    public final ConnectionRef connection;
    public final long delayMillis;

    @Override // java.lang.Runnable
    public final void run() {
        this.service.disconnect(this.connection, false, this.delayMillis);
        EventBundles eventBundles = this.service;
        // Cleared once the disconnect has run so the service no longer points at this finished
        // task.
        eventBundles.scheduledDisconnect = null;
        SessionTracker sessionTracker = eventBundles.getSessionTracker();
        sessionTracker.validate();
        sessionTracker.prepare();
        sessionTracker.runAsync(new SessionTask(sessionTracker, null, 3));
    }

    public ScheduledDisconnect(EventBundles eventBundles, ConnectionRef connectionRef, long delayMillis) {
        this.service = eventBundles;
        this.connection = connectionRef;
        this.delayMillis = delayMillis;
    }
}
