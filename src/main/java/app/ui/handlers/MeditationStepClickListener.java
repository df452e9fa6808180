/*
 * Steps through the sensor check before meditation. Mode 0 moves from the first check page to the
 * second by hiding card 2, showing card 3 and advancing the animation layout. Any other mode stops
 * the sensor check, hides its layout and starts meditation.
 */
package app.ui.handlers;

import android.view.View;

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.view.SensorCheckAnimateLayout;
import cn.allenex.flowtimezh.R;

public final class MeditationStepClickListener implements View.OnClickListener {
	public final int mode;
	public final MeditationBaseActivity activity;

	public MeditationStepClickListener(MeditationBaseActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				MeditationBaseActivity activity = this.activity;
				// Clearing this flag records on the activity that the first check page has been
				// left.
				activity.onFirstCheckPage = false;
				activity.findCachedViewById(R.id.card_2).setVisibility(View.GONE);
				activity.findCachedViewById(R.id.card_3).setVisibility(View.VISIBLE);
				((SensorCheckAnimateLayout) activity.findCachedViewById(R.id.sensor_check_animate_layout)).toSecondPage();
				return;
			}
			default: {
				MeditationBaseActivity activity = this.activity;
				// The check is stopped and its layout hidden before meditation begins.
				activity.stopSensorCheck();
				activity.hideSensorCheckLayout();
				activity.startMeditation();
				return;
			}
		}
	}
}
