/*
 * Schedules and cancels exact AlarmManager alarms for a work id string, using a PendingIntent
 * whose request code is an integer system id. scheduleAlarm reuses the system id already stored
 * for the work id. Otherwise it allocates a new one from a counter stored under
 * next_alarm_manager_id and records the pair before setting the alarm. Cancelling needs the same
 * work id and system id that scheduling used, because both rebuild the PendingIntent from them.
 */
package alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;

import workimpl.WorkManagerCore;
import worklog.WorkLogger;
import workmodel.PreferenceEntry;
import workmodel.PreferenceStore;
import workmodel.SystemIdRecord;
import workmodel.SystemIdStore;
import workutil.IdAllocator;

public final class AlarmScheduler {
    public static final String TAG = WorkLogger.tag("Alarms");

    public static void cancelAlarm(Context context, String str, int systemId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // The PendingIntent is looked up with the same request code and intent that setExactAlarm
        // uses. If it returns null, no matching alarm intent exists and there is nothing to
        // cancel.
        PendingIntent service = PendingIntent.getService(context, systemId, androidx.work.impl.background.systemalarm.a_2.b(context, str), 603979776);
        if (service == null) {
            return;
        }
        if (alarmManager != null) {
            WorkLogger.get().debug(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", str, Integer.valueOf(systemId)));
            alarmManager.cancel(service);
        }
    }

    public static void scheduleAlarm(Context context, WorkManagerCore workManager, String str, long triggerAtMillis) {
        int systemId;
        WorkDatabase workDatabase = workManager.database;
        SystemIdStore systemIdStore = (SystemIdStore) workDatabase.m();
        SystemIdRecord existing = systemIdStore.getRecord(str);
        // A known work id keeps its system id; the old alarm is cancelled before the new trigger
        // time is set.
        if (existing != null) {
            cancelAlarm(context, str, existing.systemId);
            setExactAlarm(context, str, existing.systemId, triggerAtMillis);
            return;
        }
        // The class lock makes the read and the increment of the counter atomic within this
        // process. The try/finally runs g() even when the read or the write throws.
        synchronized (IdAllocator.class) {
            workDatabase.c();
            try {
                Long storedId = ((PreferenceStore) workDatabase.l()).getLongValue("next_alarm_manager_id");
                int nextId = 0;
                int longValue = storedId != null ? storedId.intValue() : 0;
                // The counter wraps around: a stored Integer.MAX_VALUE is handed out, and 0 is
                // stored as the next id. For example, a stored 7 gives systemId 7 and stores 8,
                // and a missing value gives 0 and stores 1.
                if (longValue != Integer.MAX_VALUE) {
                    nextId = longValue + 1;
                }
                ((PreferenceStore) workDatabase.l()).insertPreference(new PreferenceEntry("next_alarm_manager_id", nextId));
                workDatabase.j();
                systemId = longValue;
            } finally {
                workDatabase.g();
            }
        }
        // The pairing is stored before the alarm is set, so a later scheduleAlarm or cancelAlarm
        // for this work id finds the id.
        systemIdStore.insertRecord(new SystemIdRecord(str, systemId));
        setExactAlarm(context, str, systemId, triggerAtMillis);
    }

    public static void setExactAlarm(Context context, String str, int systemId, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        PendingIntent service = PendingIntent.getService(context, systemId, androidx.work.impl.background.systemalarm.a_2.b(context, str), 201326592);
        if (alarmManager != null) {
            // Nothing is scheduled if the alarm service is unavailable.
            alarmManager.setExact(0, triggerAtMillis, service);
        }
    }
}
