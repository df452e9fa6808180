/*
 * Timer bound to one SessionTracker that, on timeout, validates the tracker and disconnects it
 * with a log line if it is still connected; the Scheduler goes to AbstractTimer.
 */
package app.data;

public final class InactivityTimer extends AbstractTimer {
    public final SessionTracker manager;

    public InactivityTimer(SessionTracker sessionTracker, Scheduler scheduler) {
        super(scheduler);
        this.manager = sessionTracker;
    }

    @Override // app.data.AbstractTimer
    public final void onTimeout() {
        SessionTracker sessionTracker = this.manager;
        sessionTracker.validate();
        // A tracker that is already disconnected is left as it is, so a late timeout only runs
        // validate.
        if (sessionTracker.isConnected()) {
            sessionTracker.getLogger().info.log("Inactivity, disconnecting from the service");
            sessionTracker.disconnect();
        }
    }
}
