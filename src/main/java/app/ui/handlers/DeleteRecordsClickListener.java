/*
 * Confirms deletion of the selected session records. On the dialog click it shows a loading
 * indicator, leaves edit mode and sends one delete request per record id through the activity's
 * delete presenter. Each request is observed by a DeleteUsageRecordObserver bound to that id, and
 * the dialog is dismissed last. The requests run asynchronously, so the dialog closes before any
 * reply arrives.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import app.observer.DeleteUsageRecordObserver;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.RetrofitHelper;
import cn.allenex.flowtime.mvp.model.UserMeditationRecordDeleteRequest;
import cn.allenex.flowtime.mvp.presenter.DeleteUsageRecordPresenter;
import cn.allenex.flowtime.ui.activity.SessionsListActivity;

import java.util.List;

public final class DeleteRecordsClickListener implements DialogInterface.OnClickListener {
	public final SessionsListActivity activity;
	public final List<Integer> deleteItemIds;

	public DeleteRecordsClickListener(SessionsListActivity activity, List<Integer> deleteItemIds) {
		this.activity = activity;
		this.deleteItemIds = deleteItemIds;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SessionsListActivity activity = this.activity;
		activity.showLoading(activity.getString(cn.allenex.flowtimezh.R.string.loading));
		activity.resetEditState();
		// Each id gets its own request; an empty list sends none but still dismisses the dialog.
		for (Number number : deleteItemIds) {
			int recordId = number.intValue();
			DeleteUsageRecordPresenter presenter = activity.getDeleteRecordPresenter();
			// The presenter is fetched again for each id; when it is null, that id is skipped and
			// no request is sent.
			if (presenter == null) {
				continue;
			}
			// Every request body carries true and the current user id, while the record id and the
			// token are passed as separate call arguments.
			UserMeditationRecordDeleteRequest request = new UserMeditationRecordDeleteRequest(true,
					AppPreferences.getInstance().getUserId());
			Context context = presenter.context;
			// lazily creates the shared RetrofitHelper
			if (RetrofitHelper.instance == null) {
				synchronized (RetrofitHelper.class) {
					if (RetrofitHelper.instance == null) {
						RetrofitHelper.instance = new RetrofitHelper(context);
					}
				}
			}
			RetrofitHelper retrofitHelper = RetrofitHelper.instance;
			// The network call is subscribed on the io scheduler, and its result is delivered on
			// the Android main thread.
			retrofitHelper.createRetrofitService().deleteUserLessons(AppPreferences.getInstance().getToken(), recordId, request)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DeleteUsageRecordObserver(presenter, recordId));
		}
		dialog.dismiss();
	}
}
