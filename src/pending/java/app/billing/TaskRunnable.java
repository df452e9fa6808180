/*
 * Runs one of nine callbacks chosen by taskId, casting the untyped payload and runnable fields to
 * the types each case needs. The four-argument constructor stores payload and runnable as given,
 * while the three-argument one stores its first argument in runnable and its second in payload.
 * The EventBus constructor fixes taskId at 8 and creates its own PendingPostQueue. enqueueEvent
 * adds a post to that queue and submits this same runnable to the bus executor, and each run then
 * polls one post.
 */
package app.billing;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.h_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.common.api.Scope;

import app.manager.GoogleApiManager;
import app.manager.SignInCallback;
import app.manager.SignInCoordinator;
import app.receiver.EventBus;
import app.receiver.PendingPost;
import app.receiver.PendingPostQueue;
import app.receiver.Subscription;
import async.BillingEvent;
import async.CompletableTask;
import async.ContinuationRunner;
import async.ExecutionFailedException;
import async.FailureCallbackHolder;
import auth.SignInResponse;
import common.ConnectionResult;
import internal.AccountAccessor;
import internal.ResolveAccountResponse;
import reporting.NetworkLog;
import reporting.ReportConfig;
import tasks.FailureListener;
import tasks.FailureListenerEntry;
import tasks.PlayTask;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import billing.BillingManager.ConsumeCallbackAdapter;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TaskRunnable implements Runnable {
  public final Object runnable;
  public final Object payload;
  public final int taskId;

  public TaskRunnable(Object payload, Object runnable, int taskId, DefaultConstructorMarker ignoreRacingTasksRegistrar) {
    this.taskId = taskId;
    this.payload = payload;
    this.runnable = runnable;
  }

  /**
   * Case 0 shortcut: the listener goes to runnable and the token holder to payload.
   */
  public TaskRunnable(PurchaseListener listener, TokenHolder holder) {
    this.taskId = 0;
    this.payload = holder;
    this.runnable = listener;
  }

  public TaskRunnable(Object payload, Object runnable, int taskId) {
    this.taskId = taskId;
    this.payload = runnable;
    this.runnable = payload;
  }

  public TaskRunnable(EventBus bus) {
    this.taskId = 8;
    this.payload = bus;
    this.runnable = new PendingPostQueue();
  }

  @Override
  public final void run() {
    switch (this.taskId) {
      case 0:
        // Case 0 expects the listener to be a ConsumeCallbackAdapter, which receives the fixed
        // result h_2.l.
        PurchaseListener listener = (PurchaseListener) this.runnable;
        TokenHolder holder = (TokenHolder) this.payload;
        String token = holder.token;
        ((ConsumeCallbackAdapter) listener).onResult(h_2.l);
        return;
      case 1:
        JobService jobService = (JobInfoSchedulerService) this.runnable;
        JobParameters jobParameters = (JobParameters) this.payload;
        // Case 1 finishes the job with wantsReschedule set to false, so the scheduler does not
        // retry it.
        jobService.jobFinished(jobParameters, false);
        return;
      case 2:
        SignInCoordinator callback = (SignInCoordinator) this.payload;
        SignInResponse resultAdapter = (SignInResponse) this.runnable;
        ConnectionResult connectionResult = resultAdapter.connectionResult;
        // Case 2 has three outcomes: sign-in failed, sign-in succeeded but account resolution
        // failed, or both succeeded. Each path disconnects the sign-in client once.
        if (connectionResult.isSuccess()) {
          ResolveAccountResponse resolveAccountResponse = resultAdapter.resolveAccountResponse;
          ConnectionResult connectionResult2 = resolveAccountResponse.connectionResult;
          if (!connectionResult2.isSuccess()) {
            // The capacity is the text length plus 48, the exact length of the fixed prefix, so
            // the builder never has to grow.
            StringBuilder sb = new StringBuilder(String.valueOf(connectionResult2).length() + 48);
            sb.append("Sign-in succeeded with resolve account failure: ");
            sb.append(connectionResult2);
            Log.wtf("SignInCoordinator", sb.toString(), new Exception());
            ((GoogleApiManager.ConnectionHandler) callback.callbacks).onSignInFailed(connectionResult2);
            callback.signInClient.disconnect();
            return;
          }
          SignInCallback callbacks = callback.callbacks;
          AccountAccessor account = resolveAccountResponse.getAccountAccessor();
          Set<Scope> set = callback.scopes;
          GoogleApiManager.ConnectionHandler handler = (GoogleApiManager.ConnectionHandler) callbacks;
          Objects.requireNonNull(handler);
          // A null account or scope set is treated as a failure with code 4 instead of being
          // stored.
          if (account != null && set != null) {
            handler.accountAccessor = account;
            handler.scopes = set;
            // The remote service is requested only when the handler is already connected;
            // otherwise the account and scopes are just stored.
            if (handler.isConnected) {
              handler.client.getRemoteService(account, set);
            }
          } else {
            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
            handler.onSignInFailed(new ConnectionResult(4));
          }
        } else {
          ((GoogleApiManager.ConnectionHandler) callback.callbacks).onSignInFailed(connectionResult);
        }
        callback.signInClient.disconnect();
        return;
      case 3:
        BillingEvent eventInterface = (BillingEvent) this.runnable;
        Object result;
        // Case 3: a canceled source task cancels the completion without running the continuation.
        if (eventInterface.isCanceled()) {
          ((ContinuationRunner) this.payload).completion.setCanceled();
          return;
        }
        try {
          // The continuation receives the task itself, not its result, and whatever it returns,
          // null included, becomes the completion's result.
          result = ((ContinuationRunner) this.payload).continuation.then(eventInterface);
        } catch (ExecutionFailedException e) {
          // The exception is unwrapped to its cause when that cause is an Exception; otherwise the
          // wrapper itself is set.
          Throwable th = e.getCause();
          if (th instanceof Exception) {
            ((ContinuationRunner) this.payload).completion.setException((Exception) th);
            return;
          }
          ((ContinuationRunner) this.payload).completion.setException(e);
          return;
        } catch (Exception e) {
          ((ContinuationRunner) this.payload).completion.setException(e);
          return;
        }
        ((ContinuationRunner) this.payload).completion.setResult(result);
        return;
      case 4:
        FailureCallbackHolder failureHolder = (FailureCallbackHolder) this.payload;
        // Case 4 checks and calls the listener under the holder's lock, so a listener cleared
        // under that lock is never called afterwards.
        synchronized (failureHolder.lock) {
          if (((FailureCallbackHolder) this.payload).listener != null) {
            BillingEvent failedTask = (BillingEvent) this.runnable;
            Exception exception = failedTask.getException();
            ((FailureCallbackHolder) this.payload).listener.onFailure(exception);
          }
        }
        return;
      case 5:
        CompletableTask task = (CompletableTask) this.runnable;
        try {
          Callable<?> callable = (Callable<?>) this.payload;
          // Case 5: an exception from call() goes to setException instead of escaping run, but
          // Errors still escape.
          task.setResult(callable.call());
        } catch (Exception e) {
          task.setException(e);
        }
        return;
      case 6:
        synchronized (((FailureListenerEntry) this.payload).lock) {
          if (((FailureListenerEntry) this.payload).listener != null) {
            FailureListener adapter = ((FailureListenerEntry) this.payload).listener;
            final PlayTask task2 = (PlayTask) this.runnable;
            Exception e2;
            // The task's exception is read under its own lock while the entry lock is held, so the
            // locks are always taken entry first, then task.
            synchronized (task2.lock) {
              e2 = task2.exception;
            }
            adapter.onFailure(e2);
          }
        }
        return;
      case 7:
        try {
          final Context context = (Context) this.runnable;
          // Case 7: any Throwable from sending the report is logged and swallowed instead of
          // reaching the executor thread.
          NetworkLog.sendReport(context, (ReportConfig) this.payload);
        } catch (Throwable th3) {
          NetworkLog.LOGGER.error(th3);
        }
        return;
      default:
        // Default (taskId 8, from the EventBus constructor) takes one post per run. Each run must
        // follow an enqueueEvent call, or the empty queue throws IllegalStateException.
        PendingPost pendingPost = ((PendingPostQueue) this.runnable).poll();
        if (pendingPost == null) {
          throw new IllegalStateException("No pending post available");
        }
        EventBus eventBus = (EventBus) this.payload;
        eventBus.invokeSubscriber(pendingPost);
        return;
    }
  }

  public final void enqueueEvent(Subscription subscription, Object event) {
    // The post is queued before execute, so the scheduled run finds at least this post; each
    // execution polls exactly one, keeping posts and runs paired.
    PendingPost pendingPost = PendingPost.obtain(subscription, event);
    ((PendingPostQueue) this.runnable).enqueue(pendingPost);
    ((EventBus) this.payload).executorService.execute(this);
  }

}
