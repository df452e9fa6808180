/*
 * Listener called with a ta.n_2. When request.e() is true, it passes request.d() and the activity
 * to the stored manager's a method. It then registers ReviewFlowCompleteListener on the returned
 * object with executor ta.d_2.a and calls c() on it. When request.e() is false, it does nothing.
 */
package app.ui.handlers;

import android.app.Activity;

import app.review.ReviewFlowCompleteListener;

public final class ReviewRequestListener implements ta.a_2 {
	public final Object manager;
	
	public final Activity activity;

	public ReviewRequestListener(Object manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public final void a(ta.n_2 request) {
		// The manager is held as Object and cast on each call, so a value of the wrong type fails
		// here.
		ra.b_2 manager = (ra.b_2) this.manager;
		Activity activity = this.activity;
		if (request.e()) {
			Object reviewInfo = request.d();
			ta.n_2 reviewFlow = manager.a(activity, (ra.a_2) reviewInfo);
			ReviewFlowCompleteListener completeListener = ReviewFlowCompleteListener.instance;
			ta.m_2 executor = ta.d_2.a;
			reviewFlow.b.a(new ta.f<>(executor, completeListener));
			reviewFlow.c();
		}
	}
}
