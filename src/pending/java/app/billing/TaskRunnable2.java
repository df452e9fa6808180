/*
 * Packs several deferred callbacks into one Runnable selected by kind: cancelling an overdue async
 * task, delivering a billing event under a lock, driving a task loop, dispatching an event to a
 * handler, timing out a pending IPC request, warning about a slow service intent, and persisting a
 * config entry to SQLite. The two untyped fields are cast in run() to whatever each kind expects,
 * so constructor arguments must match the kind. Kinds 0 and 4 are timeout checks that do nothing
 * once the awaited work has finished.
 */
package app.billing;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.android.play.core.assetpacks.f1_2;
import com.google.android.play.core.assetpacks.g0_2;
import com.google.android.play.core.assetpacks.i0_2;
import com.google.android.play.core.assetpacks.i1_2;
import com.google.android.play.core.assetpacks.j0_2;
import com.google.android.play.core.assetpacks.m1_2;
import com.google.android.play.core.assetpacks.r_2;
import com.google.android.play.core.assetpacks.t0_2;
import com.google.android.play.core.assetpacks.t1_2;
import com.google.android.play.core.assetpacks.v0;
import com.google.firebase.iid.h0_2;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

import callables.PackStateCallable;
import config.ConfigStore;
import configlog.ConfigLogger;
import events.EventData;
import events.EventHandler;
import kotlin.jvm.internal.DefaultConstructorMarker;
import listeners.BillingEvent;
import listeners.ListenerHolder;
import app.ui.pager.FragmentPagerSwitcher;
import playbilling.BillingLogger;
import text.StringHash;

public final class TaskRunnable2 implements Runnable {
    // Selects which of the bundled actions run() performs.
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable2(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a kind 0 watchdog; the future goes into second and the fallback runnable into first,
     * the reverse of the argument order.
     */
    public TaskRunnable2(Future future, Runnable runnable) {
        this.kind = 0;
        this.second = future;
        this.first = runnable;
    }

    @Override
    public void run() {
        int kind = this.kind;
        Cursor c = null;
        switch (kind) {
            case 0:
                // A future that has already finished or been cancelled is left alone. Otherwise
                // cancel(true) interrupts the running task, and the optional fallback then runs on
                // this thread.
                if (!((Future) second).isDone() && !((Future) second).isCancelled()) {
                    ((Future) second).cancel(true);
                    BillingLogger.warn("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable) first;
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                return;
            case 1:
                // The callback runs while the holder's lock is held, so code that takes the same
                // lock waits until delivery finishes; a null listener drops the event.
                synchronized (((ListenerHolder) first).lock) {
                    if (((ListenerHolder) first).listener != null) {
                        ((ListenerHolder) first).listener.onEvent((BillingEvent) second);
                        return;
                    }
                }
                return;
            case 2:
                Bundle args = (Bundle) first;
                r_2 runner = (r_2) second;
                t0_2 checker = runner.g;
                // The loop starts only when the check built from args returns true; otherwise this
                // kind returns without doing any work.
                if (((Boolean) checker.a(new PackStateCallable(checker, args, 3))).booleanValue()) {
                    j0_2 looper = runner.h;
                    looper.getClass();
                    j0_2.j.d(3, "Run extractor loop", new Object[0]);
                    // The compare-and-set on looper.i lets only one thread run the loop at a time;
                    // a second caller returns immediately rather than processing the same tasks.
                    if (!looper.i.compareAndSet(false, true)) {
                        j0_2.j.d(5, "runLoop already looping; return", new Object[0]);
                        return;
                    }
                    while (true) {
                        v0 task = null;
                        try {
                            task = looper.h.a();
                        } catch (i0_2 e) {
                            j0_2.j.d(6, "Error while getting next extraction task: %s", new Object[]{e.getMessage()});
                            // A negative e.e is not reported; in either case task stays null, so
                            // the loop stops right after this.
                            if (e.e >= 0) {
                                looper.g.d().a(e.e);
                                looper.a(e.e, e);
                            }
                        }
                        // An empty queue or a failed fetch clears the looping flag, so a later
                        // call can start the loop again.
                        if (task == null) {
                            looper.i.set(false);
                            return;
                        }
                        try {
                            // Each task goes to the handler for its class; a task of an
                            // unrecognised type is only logged and skipped.
                            if (task instanceof g0_2) {
                                looper.b.a((g0_2) task);
                            } else if (task instanceof t1_2) {
                                looper.c.a((t1_2) task);
                            } else if (task instanceof f1_2) {
                                looper.d.a((f1_2) task);
                            } else if (task instanceof i1_2) {
                                looper.e.a((i1_2) task);
                            } else if (task instanceof m1_2) {
                                looper.f.a((m1_2) task);
                            } else {
                                j0_2.j.d(6, "Unknown task type: %s", new Object[]{task.getClass().getName()});
                            }
                        } catch (Exception e2) {
                            // A failing task is logged and reported under its id a, and the loop
                            // moves on to the next task instead of stopping.
                            j0_2.j.d(6, "Error during extraction task: %s", new Object[]{e2.getMessage()});
                            looper.g.d().a(task.a);
                            looper.a(task.a, e2);
                        }
                    }
                }
                return;
            case 3:
                // Only the entry key is used, as the handler; the entry value is ignored.
                Map.Entry entry = (Map.Entry) second;
                EventData eventData = (EventData) first;
                ((EventHandler) entry.getKey()).handle(eventData);
                return;
            case 4:
                com.google.firebase.iid.f request = (com.google.firebase.iid.f) first;
                h0_2 client = (h0_2) second;
                int i = request.a;
                // The lookup and removal happen under the client's monitor, so they cannot
                // interleave with other code that synchronizes on the client.
                synchronized (client) {
                    com.google.firebase.iid.f remove = client.e.get(i);
                    // A missing entry means the request was already removed, so the timeout does
                    // nothing. Otherwise the request is removed, failed with code 3 and a timeout
                    // message, and client.c() is called.
                    if (remove != null) {
                        Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(i).toString());
                        client.e.remove(i);
                        remove.b(new com.google.firebase.iid.e_2(3, "Timed out waiting for response"));
                        client.c();
                    }
                }
                return;
            case 5:
                Intent intent = (Intent) first;
                com.google.firebase.iid.t_2 service = (com.google.firebase.iid.t_2) second;
                String action = intent.getAction();
                Log.w("FirebaseInstanceId", new StringBuilder(StringHash.capacityFor(action, 61)).append("Service took too long to process intent: ").append(action).append(" App may get closed.").toString());
                service.a();
                return;
            default:
                // Stores the config entry with its MD5 checksum, updating the row of the same type if present.
                FragmentPagerSwitcher entry5 = (FragmentPagerSwitcher) second;
                ConfigStore dao = (ConfigStore) first;
                ConfigLogger configLogger = ConfigStore.logger;
                // Synchronizing on the store serializes saves that run through this branch, so the
                // scan and the following write happen as one step.
                synchronized (dao) {
                    try {
                        String content = ((JSONObject) entry5.fragmentManager).toString();
                        // Stays "0" when content is null or hashing throws, and the row is still
                        // written with that value.
                        String hexString = "0";
                        if (content != null) {
                            try {
                                MessageDigest instance = MessageDigest.getInstance("MD5");
                                instance.update(content.getBytes());
                                byte[] digest = instance.digest();
                                StringBuffer hexString2 = new StringBuffer();
                                for (int i2 = 0; i2 < digest.length; i2++) {
                                    // Masking turns the signed byte into 0 to 255, and values
                                    // below 16 get a leading zero so each byte yields two hex
                                    // digits. For example, 10 becomes "0a" and 171 becomes "ab",
                                    // giving 32 characters for an MD5 digest.
                                    int i3 = digest[i2] & 0xff;
                                    if (i3 < 16) {
                                        hexString2.append("0");
                                    }
                                    hexString2.append(Integer.toHexString(i3));
                                }
                                hexString = hexString2.toString();
                            } catch (Throwable th) {
                            }
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("content", ((JSONObject) entry5.fragmentManager).toString());
                        contentValues.put("md5sum", hexString);
                        entry5.fragments = hexString;
                        contentValues.put("version", Integer.valueOf(entry5.selectedIndex));
                        // Reads every row of the config table and compares each row's first column
                        // with containerId to choose between update and insert.
                        c = dao.dbHelper.getReadableDatabase().query("config", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
                        int i4 = 0;
                        while (true) {
                            if (!c.moveToNext()) {
                                break;
                            } else if (c.getInt(0) == entry5.containerId) {
                                i4 = 1;
                                break;
                            }
                        }
                        dao.dbHelper.getWritableDatabase().beginTransaction();
                        long rowResult;
                        if (1 == i4) {
                            rowResult = dao.dbHelper.getWritableDatabase().update("config", contentValues, "type=?", new String[]{Integer.toString(entry5.containerId)});
                        } else {
                            contentValues.put("type", Integer.valueOf(entry5.containerId));
                            rowResult = dao.dbHelper.getWritableDatabase().insert("config", (String) null, contentValues);
                        }
                        // A result of -1 is what insert returns on failure; update returns a count
                        // of affected rows instead.
                        if (rowResult == -1L) {
                            configLogger.warn("Failed to store cfg:" + content);
                        } else {
                            configLogger.debug("Sucessed to store cfg:" + content);
                        }
                        // The transaction is marked successful only when nothing above threw, so
                        // endTransaction in finally commits in that case and rolls back otherwise.
                        dao.dbHelper.getWritableDatabase().setTransactionSuccessful();
                    } catch (Throwable th2) {
                        configLogger.error(th2);
                    } finally {
                        // The cursor is closed even on failure. An exception from endTransaction,
                        // for instance when beginTransaction was never reached, is ignored.
                        if (c != null) {
                            c.close();
                        }
                        try {
                            dao.dbHelper.getWritableDatabase().endTransaction();
                        } catch (Exception e6) {
                        }
                    }
                }
                return;
        }
    }

    /**
     * Unlike the three-argument constructor, the first parameter becomes second and the second
     * becomes first; the marker argument is not used.
     */
    public TaskRunnable2(Object second, Object first, int kind, DefaultConstructorMarker marker) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
