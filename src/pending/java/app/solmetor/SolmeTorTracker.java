/*
 * Keeps seven tracker objects built from the application context and answers, for a work id,
 * whether any of them holds it back. replaceWorkSpecs hands a new set of work entries to every
 * tracker in three passes. reset clears each tracker whose id collection is non-empty, and
 * isConstrained scans the trackers. All three methods run under one lock, so they never interleave
 * on the shared array.
 */
package app.solmetor;

import a2.k_2;

import android.content.Context;

import g2.e_2;
import g2.f;
import g2.g_2;
import g2.h_2;

import j2.o_2;

/**
 * 一个工具类，根据约束来跟踪工作请求。
 */
public final class SolmeTorTracker implements g2.c_2.a_2  {
    public static final String TAG = k_2.e("SolmeTorTracker");
    public final SolmeTorCallback callback; //约束回调
    public final g2.c_2<?>[] trackers;
    public final Object lock;

    public SolmeTorTracker(
            Context context,
            m2.a_2 taskExecutor,
            SolmeTorCallback callback) {
        // Only the application context is given to the trackers, not the context passed in.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        this.trackers = new g2.c_2[]{
                new g2.a_2(appContext, taskExecutor),
                new g2.b_2(appContext, taskExecutor),
                new h_2(appContext, taskExecutor),
                new g2.d_2(appContext, taskExecutor),
                new g_2(appContext, taskExecutor),
                new f(appContext, taskExecutor),
                new e_2(appContext, taskExecutor)
        };

        this.lock = new Object();
    }

    /**
     * @param workSpecId 要检查约束的工作 ID
     * @return true 如果满足约束
     */
    public boolean isConstrained(String workSpecId) {
        synchronized (lock) {
            for (g2.c_2 controller : trackers) {
                // A tracker counts only when its b field is non-null, c accepts that value and its
                // a collection holds the id. The first such tracker ends the scan with false, and
                // a result of true means none matched.
                final Object currentData = controller.b;
                boolean isConstrained = currentData != null
                        && controller.c(currentData)
                        && controller.a.contains(workSpecId);
                if (isConstrained) {
                    k_2.c().a(
                            TAG,
                            String.format(
                                    "Work %s constrained by %s",
                                    workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 分三次迭代，用给定的工作任务替换控制器的追踪任务。
     */
    public void replaceWorkSpecs(Iterable<o_2> workSpecs) {
        synchronized (lock) {
            // 第1次迭代：清除所有控制器上已设置的回调。
            for (g2.c_2 controller: trackers) {
                if (controller.d != null) {
                    controller.d = null;
                controller.e(null, controller.b);
                }
            }

            // 第2次迭代：把给定的工作任务交给所有控制器。
            for (g2.c_2<?> controller: trackers) {
                controller.d(workSpecs);
            }

            // 第3次迭代：把本对象设为所有控制器的回调。
            for (g2.c_2 controller: trackers) {
                if (controller.d != this) {
                    controller.d = this;
                controller.e(this, controller.b);
                }
            }
        }
    }

    /**
     * 重置这个 {@link SolmeTorTracker}，使它不再跟踪任何工作任务。
     */
    public void reset() {
        synchronized (lock) {
            for (g2.c_2 controller : trackers) {
                // Trackers with an empty a collection are skipped, so c.b is called only for
                // trackers that actually held ids.
                if (!controller.a.isEmpty()) {
                    controller.a.clear();
                    controller.c.b(controller);
                }
            }
        }
    }
}
