/*
 * Runs one of nine unrelated callbacks chosen by taskId, each casting the untyped owner and
 * payload fields to the types its case expects. Callers choose the case through the constructor.
 * The three-argument constructor takes payload first, while the four-argument one takes owner
 * first, so argument order must match the case being used. The cases log an acknowledge failure,
 * apply consent settings, read an app-scoped config value under a monitor, toggle data collection,
 * attach a remote service, chain a continuation, forward an intent, notify a completion listener
 * and wrap a service binder.
 */
package app.billing;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.billingclient.api.h_2;
import com.google.android.play.core.assetpacks.a1_2;
import com.google.firebase.iid.h0_2;

import app.data.AppInfo2;
import app.data.ConfigFlag;
import app.data.ConsentState;
import app.data.Constants;
import app.data.EventHandler;
import app.data.EventManager;
import app.data.EventSource;
import app.data.EventState;
import app.data.MeasurementService;
import app.data.RemoteSessionService;
import app.data.ResultBuilder;
import app.data.SessionTracker;
import async.BillingEvent;
import async.ContinueWithRunner;
import async.ExecutionFailedException;
import async.TaskExecutors;
import billingapi.BillingLogger;
import flags.FeatureFlags;
import tasks.CompleteListenerEntry;
import tasks.PlayTask;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CallbackRunnable implements Runnable {
  public final int taskId;
  public final Object payload;
  public final Object owner;

  /**
   * Takes owner first and payload second, the reverse of the three-argument constructor; the
   * marker argument is ignored.
   */
  public CallbackRunnable(Object owner, Object payload, int taskId, DefaultConstructorMarker parent) {
    this.taskId = taskId;
    this.payload = payload;
    this.owner = owner;
  }

  public CallbackRunnable(Object payload, Object owner, int taskId) {
    this.taskId = taskId;
    this.owner = owner;
    this.payload = payload;
  }

  @Override
  public final void run() {
    // A wrong taskId or mismatched argument types only shows up as a ClassCastException at the
    // cast inside the case.
    switch (this.taskId) {
      case 0:
        // Case 0 is built by PurchaseQueryTask as (this, ex, 0), so payload is that task and owner
        // is the caught exception; the task's listener gets the fixed result h_2.k.
        BillingLogger.logError("BillingClient", "Error acknowledge purchase; ex: ".concat(String.valueOf((Exception) this.owner)));
        ((PurchaseQueryTask) this.payload).listener.onResult(h_2.k);
        return;
      // Case 1 starts the batch before the flag check, so the batch starts even when the flag is
      // off and nothing else runs.
      case 1:
        ((EventHandler) this.payload).manager.startBatch();
        EventManager manager = ((EventHandler) this.payload).manager;
        AppInfo2 info = (AppInfo2) this.owner;
        FeatureFlags.load();
        // Consent is re-parsed and stored only when the flag is enabled, and handleConsentChange
        // runs only if the parsed state differs from the one stored before.
        if (manager.config.flags.isEnabled(null, Constants.FEATURE_FLAG)) {
          manager.getHandler().flush();
          manager.init();
          utils.DensityUtils.requireValid(info.packageName);
          ConsentState state = ConsentState.parse(info.consentSettings);
          ConsentState prevState = manager.getConsentState(info.packageName);
          // The new state is stored before the comparison and before handleConsentChange is
          // called.
          manager.setConsentState(info.packageName, state);
          if (state.differsFrom(prevState)) {
            manager.handleConsentChange(info);
          }
        }
        return;
      case 2:
        // Case 2 uses owner, a shared AtomicReference, as the monitor; the finally block calls
        // notify even if the lookup throws, so one thread waiting on that reference is woken
        // either way.
        final AtomicReference atomicReference = (AtomicReference) this.owner;
        synchronized (atomicReference) {
          try {
            AtomicReference reference = (AtomicReference) this.owner;
            ResultBuilder resultBuilder = ((EventSource) this.payload).getResultBuilder();
            EventState eventState = ((EventSource) this.payload).getEventState();
            eventState.checkInitialized();
            String appId = eventState.appId;
            Objects.requireNonNull(resultBuilder);
            ConfigFlag flag = Constants.APP_SCOPED_FLAG;
            // With no app id the flag is read with get(null); otherwise it is read with the
            // per-app settings value for flag.key.
            reference.set(appId == null
                    ? (String) flag.get(null)
                    : (String) flag.get(resultBuilder.settings.getValue(appId, flag.key)));
          } finally {
            ((AtomicReference) this.owner).notify();
          }
        }
        return;
      // Case 3 expects owner to be a Boolean, and the second argument to setDataCollection is
      // always true here.
      case 3:
        ((EventSource) this.payload).setDataCollection((Boolean) this.owner, true);
        return;
      case 4:
        // Case 4 clears connecting under the service monitor before the connection check, so the
        // flag is reset even when a service is already attached.
        final MeasurementService service = (MeasurementService) this.payload;
        synchronized (service) {
          ((MeasurementService) this.payload).connecting = false;
          // A second connection callback while already connected changes nothing except the
          // connecting flag.
          if (!((MeasurementService) this.payload).tracker.isConnected()) {
            ((MeasurementService) this.payload).tracker.getLog().verbose.log("Connected to remote service");
            SessionTracker sessionTracker = ((MeasurementService) this.payload).tracker;
            RemoteSessionService remoteSessionService = (RemoteSessionService) this.owner;
            // The remote service is assigned before onServiceConnected and sendPending run, so
            // both see the new service.
            sessionTracker.checkThread();
            Objects.requireNonNull(remoteSessionService, "null reference");
            sessionTracker.remoteService = remoteSessionService;
            sessionTracker.onServiceConnected();
            sessionTracker.sendPending();
          }
        }
        return;
      case 5:
        BillingEvent billingEvent;
        // Case 5 passes owner's result, not the task, to the continuation. An
        // ExecutionFailedException is unwrapped to its cause when that cause is an Exception,
        // cancellation cancels the completion, and any other exception fails it.
        try {
          billingEvent = ((ContinueWithRunner) this.payload).continuation.then(((BillingEvent) this.owner).getResult());
        }
        catch (ExecutionFailedException e) {

          Throwable th = e.getCause();
          if (th instanceof Exception) {
            ((ContinueWithRunner) this.payload).onFailure((Exception) th);
            return;
          }
          ((ContinueWithRunner) this.payload).onFailure(e);
          return;
        }
        catch (CancellationException e2) {
          ((ContinueWithRunner) this.payload).completion.setCanceled();
          return;
        }
        catch (Exception e3) {
          ((ContinueWithRunner) this.payload).onFailure(e3);
          return;
        }
        // A null task from the continuation is reported as a NullPointerException failure instead
        // of being thrown here.
        if (billingEvent == null) {
          ((ContinueWithRunner) this.payload).onFailure(new NullPointerException("Continuation returned null"));
        }
        else {
          // payload is registered for success, failure and cancellation on the returned task, so
          // it is told about whichever outcome that task reaches.
          billingEvent.addOnSuccessListener(TaskExecutors.DIRECT, (ContinueWithRunner) this.payload);
          billingEvent.addOnFailureListener(TaskExecutors.DIRECT, (ContinueWithRunner) this.payload);
          billingEvent.addOnCanceledListener(TaskExecutors.DIRECT, (ContinueWithRunner) this.payload);
        }
        return;
      case 6:
        a1_2 broadcastHandler = (a1_2) this.owner;
        broadcastHandler.b.a(broadcastHandler.c, (Intent) this.payload);
        return;
      case 7:
        // Case 7 checks and calls the listener under the entry's lock, so a listener cleared under
        // that lock is never called afterwards.
        synchronized (((CompleteListenerEntry) this.payload).lock) {
          if (((CompleteListenerEntry) this.payload).listener != null) {
            ((CompleteListenerEntry) this.payload).listener.onComplete((PlayTask) this.owner);
          }
        }
        return;
      default:
        // Default case: every taskId above 7 lands here. A null binder or a RemoteException while
        // wrapping it calls a(0, message), and the exception path returns before a is set to 2 or
        // anything is executed.
        h0_2 connection = (h0_2) this.owner;
        IBinder binder = (IBinder) this.payload;
        synchronized (connection) {
          if (binder == null) {
            connection.a(0, "Null service connection");
          }
          else {
            try {
              connection.c = new com.google.firebase.iid.d_2(binder);
            }
            catch (RemoteException e) {
              connection.a(0, e.getMessage());
              return;
            }
            connection.a = 2;
            connection.f.b.execute(new com.google.firebase.iid.b_2(connection));
          }
        }
    }
  }


}
