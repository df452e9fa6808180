/*
 * Runs one of seven unrelated jobs selected by taskId, casting the single payload field to the
 * type its case expects. The jobs hand the fixed result h_2.l with a null list to a SKU details
 * listener, report a sign-in failure, mark and process stored pack directories, and send a
 * name-to-number map of stored packs with success and failure listeners attached. The remaining
 * three refresh or register a stored installation entry and notify its listeners, start a
 * network-monitor thread, and start a scheduled report job. Any taskId of 6 or more falls through
 * to the default case.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.h_2;
import com.google.android.play.core.assetpacks.c2_2;
import com.google.android.play.core.assetpacks.e0_2;
import com.google.android.play.core.assetpacks.w1_2;
import com.google.firebase.FirebaseApp;

import app.manager.GoogleApiManager;
import app.manager.NetworkMonitorTask;
import app.manager.SignInCoordinator;
import app.receiver.ProcessLock;
import common.ConnectionResult;
import installations.InstallationError;
import installations.InstallationsManager;
import installations.StateListener;
import installations.TimeUtils;
import persistence.InstallationEntry;
import persistence.InstallationEntryData;
import reporting.NetworkLog;
import reporting.ScheduledReport;
import tasks.FailureListenerEntry;
import tasks.PlayTask;
import tasks.SuccessListenerEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public final class DispatchTask implements Runnable {
  public final int taskId;
  public final Object payload;

  public DispatchTask(Object payload, int taskId) {
      this.taskId = taskId;
    this.payload = payload;
  }

  /**
   * Shortcut for case 0 with a SKU details listener as payload.
   */
  public DispatchTask(SkuDetailsListener listener) {
      this.taskId = 0;
    this.payload = listener;
  }

  @Override
  public final void run() {
    int i = this.taskId;
    switch (i) {
        case 0:
            SkuDetailsListener listener = (SkuDetailsListener) this.payload;
            // The list argument is always null on this path, so the listener must cope with a
            // missing list.
            listener.onSkuDetailsResponse(h_2.l, null);
            return;
        case 1:
            // Case 1 fails sign-in with ConnectionResult code 4; callbacks must be a
            // GoogleApiManager.ConnectionHandler or the cast throws.
            SignInCoordinator coordinator = (SignInCoordinator) this.payload;
            ((GoogleApiManager.ConnectionHandler) coordinator.callbacks).onSignInFailed(new ConnectionResult(4));
            return;
        case 2: {
            com.google.android.play.core.assetpacks.v_2 storage = (com.google.android.play.core.assetpacks.v_2) this.payload;
            // Case 2 walks each directory from storage.p(); an entry whose listFiles() is null
            // (not a directory, or an I/O error) is skipped entirely.
            ArrayList<File> packDirs = (ArrayList) storage.p();
            int size = packDirs.size();
            for (int i2 = 0; i2 < size; i2++) {
                File file = packDirs.get(i2);
                if (file.listFiles() != null) {
                    com.google.android.play.core.assetpacks.v_2.c(file);
                    long e2 = com.google.android.play.core.assetpacks.v_2.e(file);
                    // A version other than the current one gets a staleness marker
                    if (!(storage.b.a() == e2)) {
                        // The marker goes in a subdirectory named after that number, so a value of
                        // 7 gives <dir>/7/stale.tmp. An existing marker makes createNewFile return
                        // false, and a missing subdirectory makes it throw IOException, which is
                        // only logged.
                        File file2 = new File(file, String.valueOf(e2));
                        file2 = new File(file2, "stale.tmp");
                        try {
                            file2.createNewFile();
                        } catch (IOException unused) {
                            com.google.android.play.core.assetpacks.v_2.c.d(6, "Could not write staleness marker.", new Object[0]);
                        }
                    }
                    // Every child is passed to v_2.c after the staleness check, whether or not a
                    // marker was written.
                    for (File file3 : file.listFiles()) {
                        com.google.android.play.core.assetpacks.v_2.c(file3);
                    }
                }
            }
            return;
        }
        case 3: {
            w1_2 packManager = (w1_2) this.payload;
            c2_2 service = packManager.b.d();
            com.google.android.play.core.assetpacks.v_2 storage = packManager.a;
            Objects.requireNonNull(storage);
            // Case 3: hashMap2 gathers pack names that storage.f resolves to non-null, and hashMap
            // then maps each of those names to storage.m of it.
            HashMap<String, Long> hashMap = new HashMap<>();
            HashMap hashMap2 = new HashMap<>();
            // An IOException ends the scan early but keeps the names already collected, so a
            // partial map is still sent.
            try {
                for (File file : (ArrayList<File>) (ArrayList) storage.p()) {
                    com.google.android.play.core.assetpacks.b_2 packLocation = storage.f(file.getName());
                    if (packLocation != null) {
                        hashMap2.put(file.getName(), packLocation);
                    }
                }
            } catch (IOException e2) {
                com.google.android.play.core.assetpacks.v_2.c.d(6,
                        "Could not process directory while scanning installed packs: %s", new Object[]{e2});
            }
            for (String str : (Set<String>) hashMap2.keySet()) {
                hashMap.put(str, storage.m(str));
            }
            // Only names that storage.f resolved appear in the map given to service.h.
            PlayTask syncTask = service.h(hashMap);
            Executor successExecutor = packManager.d.d();
            com.google.android.play.core.assetpacks.v_2 storage2 = packManager.a;
            Objects.requireNonNull(storage2);
            // The success listener wraps the same storage in a new e0_2, while the failure
            // listener is the shared constant c1_2.f; each gets its own executor from
            // packManager.d.d().
            e0_2 onSuccess = new e0_2(storage2);
            syncTask.listenerQueue.add(new SuccessListenerEntry<>(successExecutor, onSuccess));
            syncTask.flushListeners();
            Executor failureExecutor = packManager.d.d();
            com.google.android.play.core.assetpacks.c1_2 onFailure = com.google.android.play.core.assetpacks.c1_2.f;
            syncTask.listenerQueue.add(new FailureListenerEntry<>(failureExecutor, onFailure));
            syncTask.flushListeners();
            return;
        }
        case 4: {
            // Case 4 reads the entry while holding the static LOCK and a ProcessLock acquired from
            // the app.
            InstallationsManager manager = (InstallationsManager) this.payload;
            Objects.requireNonNull(manager);
            Object lock = InstallationsManager.LOCK;
            InstallationEntry entry;
            synchronized (lock) {
                FirebaseApp firebaseApp = manager.app;
                firebaseApp.a();
                // acquire may return null, in which case the read still runs and only the release
                // is skipped.
                ProcessLock processLock = ProcessLock.acquire(firebaseApp.a);
                try {
                    entry = manager.store.readEntry();
                } finally {
                    if (processLock != null) {
                        processLock.release();
                    }
                }
            }
            InstallationEntry updatedEntry;
            try {
                // Entries with status 5 or 3 are registered anew; any other status goes through
                // the token-expiry check first.
                if (((InstallationEntryData) entry).status != 5 && ((InstallationEntryData) entry).status != 3) {
                    TimeUtils utils = manager.utils;
                    Objects.requireNonNull(utils);
                    boolean needsRefresh;
                    if (!TextUtils.isEmpty(((InstallationEntryData) entry).authToken)) {
                        long creationTime = ((InstallationEntryData) entry).tokenCreationTime;
                        // The token needs a refresh when its expiry falls within the buffer.
                        // Example: created at 1000 with expiresIn 3600 gives expiry 4600; at
                        // current time 4400 with a buffer of 300, 4600 < 4700, so it refreshes.
                        needsRefresh = ((InstallationEntryData) entry).expiresIn + creationTime
                                < utils.currentTime() + TimeUtils.TOKEN_EXPIRATION_BUFFER;
                    } else {
                        // A missing or empty token always forces a refresh.
                        needsRefresh = true;
                    }
                    if (!needsRefresh) {
                        // A token that is still valid returns early, so nothing is written and no
                        // listener is notified.
                        return;
                    }
                    updatedEntry = manager.refreshAuthToken(entry);
                } else {
                    updatedEntry = manager.registerInstallation(entry);
                }
            } catch (IOException e1) {
                // An IOException from refresh or register is reported against the old entry, and
                // nothing is written.
                manager.notifyError(entry, e1);
                return;
            }
            // The result is written under the same two locks as the read, but the locks are
            // released during the refresh or register call itself.
            synchronized (lock) {
                FirebaseApp firebaseApp = manager.app;
                firebaseApp.a();
                ProcessLock processLock = ProcessLock.acquire(firebaseApp.a);
                try {
                    manager.store.writeEntry(updatedEntry);
                } finally {
                    if (processLock != null) {
                        processLock.release();
                    }
                }
            }
            InstallationEntryData updatedData = (InstallationEntryData) updatedEntry;
            int status = updatedData.status;
            // Only status 4 updates cachedFid. After that, status 5 is reported as
            // InstallationError, an auth error as IOException, and any other result goes to the
            // listeners.
            if (status == 4) {
                manager.cachedFid = updatedData.fid;
            }
            if (status == 5) {
                manager.notifyError(updatedEntry, new InstallationError());
            } else if (updatedEntry.isAuthError()) {
                manager.notifyError(updatedEntry, new IOException("cleared fid due to auth error"));
            } else {
                synchronized (manager.listenerLock) {
                    // Listeners whose handleUpdate returns true are removed through the iterator
                    // under listenerLock, so they are not called on later updates.
                    Iterator iterator = manager.listeners.iterator();
                    while (iterator.hasNext()) {
                        if (((StateListener) iterator.next()).handleUpdate()) {
                            iterator.remove();
                        }
                    }
                }
            }
            return;
        }
        case 5:
            try {
                // Case 5 catches any Throwable from creating or starting the thread, Errors
                // included; it is logged and reported with the context instead of propagating.
                new Thread(new NetworkMonitorTask((Context) this.payload), "NetworkMonitorTask").start();
            } catch (Throwable e) {
                NetworkLog.LOGGER.error(e);
                Context context = (Context) this.payload;
                NetworkLog.reportFailure(context, e);
            }
            return;
        // Default (taskId 6 or more): payload must be a ScheduledReport, whose job is started.
        default:
            ((ScheduledReport) this.payload).job.start();
            return;
    }
  }
}
