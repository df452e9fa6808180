/*
 * Runs one of seven deferred UI or callback actions chosen by taskId, with two untyped operands
 * whose meaning depends on that id. Ids 0 to 3 forward a font, fan out cushion bytes, show a
 * hardware version, or record a newly connected headband. Id 4 takes one realtime bio packet for a
 * meditation activity, stores samples on it and pushes heart-rate, brainwave and signal-quality
 * updates to its fragment; for headband data it schedules id 5 on the UI thread, which draws the
 * EEG series and toggles loading covers. Any other id reports an exception to an error listener.
 */
package app.meditation.callbacks;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import cn.allenex.ble.cushion.CushionManager;
import app.bootstrap.DateFormatUtils;
import app.bootstrap.DeviceType;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import cn.allenex.ble.HeadbandManager;
import app.session.ConnectionState;
import app.ui.handlers.ConnectionTask;

import cn.allenex.affectivecloudsdk.entity.RealtimeBioData;
import cn.allenex.affectivecloudsdk.entity.RealtimeEEGData;
import cn.allenex.affectivecloudsdk.entity.RealtimeHrData;
import cn.allenex.affectivecloudsdk.entity.RealtimePEPRData;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.model.MessageEvent;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.DeviceStatusActivity;
import cn.allenex.flowtime.ui.activity.DeviceStatusMessageHandler;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.CommonTextItem;
import cn.allenex.flowtime.ui.view.MeditationBrainwaveView;
import cn.allenex.flowtime.ui.view.MeditationEmotionView;
import cn.allenex.flowtimezh.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Each instance is built for one taskId, and the constructor argument order (first, second,
 * taskId) must match the casts done in run for that id, or run fails with a ClassCastException.
 */
public final class UiTaskRunnable implements Runnable {
    public final int taskId;
    /**
     * Cast per task: a FontCallback, CushionManager, DeviceInfoActivity, MAC string,
     * MeditationBaseActivity, MeditationFragment or Exception, depending on taskId.
     */
    public final Object first;
    /**
     * Cast per task: a Typeface, byte array, version string, DeviceStatusActivity,
     * RealtimeBioData, RealtimeEEGData or error listener, depending on taskId.
     */
    public final Object second;

    public UiTaskRunnable(Object first, Object second, int taskId) {
        this.taskId = taskId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        // Declared before the switch and only filled in by case 4; it stays null when the packet
        // carries no EEG quality, which skips the interrupt logic.
        Double signalQuality = null;
        // Only assigned in case 5, and only when the left-wave maximum is 0.
        ArrayList<Double> rightWaves = null;
        // Case 5 sets this to true only when all five band powers read as 0, with null read as 0.
        boolean noPower = false;
        switch (taskId) {
            case 0:
                ((FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 1: {
                CushionManager cushionManager = (CushionManager) this.first;
                byte[] data = (byte[]) this.second;
                Intrinsics.checkNotNullParameter(cushionManager, "this$0");
                Intrinsics.checkNotNullParameter(data, "$it");
                // Every registered listener receives the same array instance, so a listener that
                // modifies it changes what later listeners see.
                for (Function1 listener : cushionManager.dataListeners) {
                    listener.invoke(data);
                }
                return;
            }
            case 2: {
                DeviceInfoActivity deviceInfoActivity = (DeviceInfoActivity) this.first;
                String version = (String) this.second;
                Intrinsics.checkNotNullParameter(deviceInfoActivity, "this$0");
                Intrinsics.checkNotNullParameter(version, "$version");
                ((CommonTextItem) deviceInfoActivity._$_findCachedViewById(R.id.item_hardware_version)).setMSubText(version);
                return;
            }
            case 3: {
                String mac = (String) this.first;
                final DeviceStatusActivity deviceStatusActivity = (DeviceStatusActivity) this.second;
                Intrinsics.checkNotNullParameter(mac, "$mac");
                Intrinsics.checkNotNullParameter(deviceStatusActivity, "this$0");
                // The MAC is saved and the device marked as connected before the views are
                // refreshed, so the refresh reads the new state.
                AppPreferences.getInstance().setBleMac(mac);
                AppPreferences.getInstance().markConnectedBefore();
                deviceStatusActivity.refreshConnectedViews();
                deviceStatusActivity.refreshDeviceInfo();
                HeadbandManager headbandManager = deviceStatusActivity.bleDeviceManager;
                // The manager is a late-initialized property; reaching this point before it is set
                // throws instead of reading the firmware.
                if (headbandManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bleDeviceManager");
                    throw null;
                }
                DeviceStatusMessageHandler messageHandler = new DeviceStatusMessageHandler(deviceStatusActivity);
                // The firmware reply is delivered to a DeviceStatusMessageHandler bound to this
                // activity.
                headbandManager.bleManager.readDeviceFirmware(messageHandler, null);
                // Announces the connection to EventBus subscribers with message code 0 and the
                // text "device connect".
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessage("device connect");
                messageEvent.setMessageCode(0);
                EventBus.getDefault().post(messageEvent);
                return;
            }
            case 4: {
                MeditationBaseActivity meditationBaseActivity = (MeditationBaseActivity) this.first;
                RealtimeBioData realtimeBioData = (RealtimeBioData) this.second;
                Intrinsics.checkNotNullParameter(meditationBaseActivity, "this$0");
                // Every packet refreshes lastActionTime, including for device types handled by
                // neither branch below, which do nothing further.
                meditationBaseActivity.lastActionTime = System.currentTimeMillis();
                DeviceType deviceType = meditationBaseActivity.deviceType;
                // Cushion packets use the PEPR part of the data and hide the emotion and brainwave
                // views; headband packets use the EEG and heart-rate parts instead.
                if (deviceType == DeviceType.CUSHION) {
                    MeditationFragment viewFragment = meditationBaseActivity.meditationFragment;
                    if (viewFragment != null) {
                        View emotionRoot = viewFragment.rootView;
                        // Views are looked up by tag on each packet; a missing root view or tag is
                        // skipped quietly.
                        MeditationEmotionView emotionView = emotionRoot == null ? null : (MeditationEmotionView) emotionRoot.findViewWithTag("Emotion");
                        if (emotionView != null) {
                            emotionView.setVisibility(View.GONE);
                        }
                        View brainwaveRoot = viewFragment.rootView;
                        MeditationBrainwaveView brainwaveView = brainwaveRoot == null ? null : (MeditationBrainwaveView) brainwaveRoot.findViewWithTag("Brainwave");
                        if (brainwaveView != null) {
                            brainwaveView.setVisibility(View.GONE);
                        }
                    }
                    // Session start is taken from the first packet that carries PEPR data: the
                    // sample list is emptied, the start time is stored both as millis and as a
                    // formatted string, and isFirstLaunch is cleared so later packets keep
                    // accumulating.
                    if (realtimeBioData != null && realtimeBioData.getRealtimePEPRData() != null && meditationBaseActivity.isFirstLaunch) {
                        meditationBaseActivity.heartRateSamples.clear();
                        Long startMillis = Long.valueOf(System.currentTimeMillis());
                        meditationBaseActivity.reportTime = startMillis;
                        ConnectionState connectionState = meditationBaseActivity.sessionHolder;
                        Intrinsics.checkNotNull(startMillis);
                        connectionState.startTime = DateFormatUtils.formatTimestamp(startMillis.longValue());
                        meditationBaseActivity.isFirstLaunch = false;
                    }
                    MeditationFragment heartRateFragment = meditationBaseActivity.meditationFragment;
                    if (heartRateFragment != null) {
                        Integer heartRate = null;
                        if (realtimeBioData != null) {
                            RealtimePEPRData realtimePEPRData = realtimeBioData.getRealtimePEPRData();
                            Double hr;
                            if (realtimePEPRData != null && (hr = realtimePEPRData.getHr()) != null) {
                                // The cast truncates toward zero, so a rate of 72.9 is shown as
                                // 72.
                                heartRate = Integer.valueOf((int) hr.doubleValue());
                            }
                        }
                        if (heartRate != null) {
                            Activity activity = heartRateFragment.getActivity();
                            if (activity != null) {
                                // The display update is posted to the fragment's activity; if the
                                // fragment is detached, getActivity returns null and the update is
                                // dropped.
                                activity.runOnUiThread(new ConnectionTask(heartRateFragment, heartRate, 2));
                            }
                        }
                    }
                    MeditationFragment updateFragment = meditationBaseActivity.meditationFragment;
                    if (updateFragment != null) {
                        RealtimePEPRData realtimePEPRData = realtimeBioData != null ? realtimeBioData.getRealtimePEPRData() : null;
                        // Unlike the posted task above, this call always runs and receives null
                        // when the packet has no heart rate.
                        updateFragment.updateHeartRate(realtimePEPRData != null ? realtimePEPRData.getHr() : null);
                    }
                    // A BCG quality is appended once per packet that has one, so heartRateSamples
                    // grows by at most one entry per call.
                    if ((realtimeBioData != null ? realtimeBioData.getRealtimePEPRData() : null) != null) {
                        RealtimePEPRData peprData = realtimeBioData.getRealtimePEPRData();
                        Intrinsics.checkNotNull(peprData);
                        if (peprData.getBcgQuality() != null) {
                            ArrayList<Integer> samples = meditationBaseActivity.heartRateSamples;
                            RealtimePEPRData samplePeprData = realtimeBioData.getRealtimePEPRData();
                            Intrinsics.checkNotNull(samplePeprData);
                            Integer bcgQuality = samplePeprData.getBcgQuality();
                            Intrinsics.checkNotNull(bcgQuality);
                            samples.add(bcgQuality);
                        }
                    }
                } else if (deviceType == DeviceType.HEADBAND) {
                    // Same first-packet logic as the cushion branch, but it is triggered by EEG
                    // data and resets qualitySamples.
                    if (realtimeBioData != null && realtimeBioData.getRealtimeEEGData() != null && meditationBaseActivity.isFirstLaunch) {
                        meditationBaseActivity.qualitySamples.clear();
                        Long startMillis = Long.valueOf(System.currentTimeMillis());
                        meditationBaseActivity.reportTime = startMillis;
                        ConnectionState connectionState = meditationBaseActivity.sessionHolder;
                        Intrinsics.checkNotNull(startMillis);
                        connectionState.startTime = DateFormatUtils.formatTimestamp(startMillis.longValue());
                        meditationBaseActivity.isFirstLaunch = false;
                    }
                    MeditationFragment brainwaveFragment = meditationBaseActivity.meditationFragment;
                    if (brainwaveFragment != null) {
                        RealtimeEEGData eegData = realtimeBioData == null ? null : realtimeBioData.getRealtimeEEGData();
                        Activity activity = brainwaveFragment.getActivity();
                        if (activity != null) {
                            // EEG drawing is handed to case 5 of this class, posted even when
                            // eegData is null so the brainwave view receives null values.
                            activity.runOnUiThread(new UiTaskRunnable(brainwaveFragment, eegData, 5));
                        }
                    }
                    MeditationFragment heartRateFragment = meditationBaseActivity.meditationFragment;
                    if (heartRateFragment != null) {
                        Integer heartRate = null;
                        if (realtimeBioData != null) {
                            // Headband heart rate comes from RealtimeHrData rather than the PEPR
                            // data used for the cushion.
                            RealtimeHrData realtimeHrData = realtimeBioData.getRealtimeHrData();
                            Double hr;
                            if (realtimeHrData != null && (hr = realtimeHrData.getHr()) != null) {
                                heartRate = Integer.valueOf((int) hr.doubleValue());
                            }
                        }
                        if (heartRate != null) {
                            Activity activity = heartRateFragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new ConnectionTask(heartRateFragment, heartRate, 2));
                            }
                        }
                    }
                    MeditationFragment updateFragment = meditationBaseActivity.meditationFragment;
                    if (updateFragment != null) {
                        RealtimeHrData realtimeHrData = realtimeBioData != null ? realtimeBioData.getRealtimeHrData() : null;
                        updateFragment.updateHeartRate(realtimeHrData != null ? realtimeHrData.getHr() : null);
                        // HRV is updated only for the headband; a packet without heart-rate data
                        // passes null for both values.
                        updateFragment.updateHrv(realtimeHrData != null ? realtimeHrData.getHrv() : null);
                    }
                    // Each packet with an EEG quality adds one entry to qualitySamples.
                    if ((realtimeBioData == null ? null : realtimeBioData.getRealtimeEEGData()) != null) {
                        RealtimeEEGData realtimeEEGData = realtimeBioData.getRealtimeEEGData();
                        Intrinsics.checkNotNull(realtimeEEGData);
                        if (realtimeEEGData.getQuality() != null) {
                            ArrayList<Double> samples = meditationBaseActivity.qualitySamples;
                            RealtimeEEGData sampleEegData = realtimeBioData.getRealtimeEEGData();
                            Intrinsics.checkNotNull(sampleEegData);
                            Double quality = sampleEegData.getQuality();
                            Intrinsics.checkNotNull(quality);
                            samples.add(quality);
                        }
                    }
                    MeditationFragment qualityFragment = meditationBaseActivity.meditationFragment;
                    if (qualityFragment != null) {
                        if (realtimeBioData != null) {
                            RealtimeEEGData eegData = realtimeBioData.getRealtimeEEGData();
                            if (eegData != null) {
                                signalQuality = eegData.getQuality();
                            }
                        }
                        // The interrupt flag and the timer are changed under the fragment's
                        // monitor so they stay consistent with any other code that locks the
                        // fragment.
                        synchronized (qualityFragment) {
                            if (signalQuality != null) {
                                // Quality of 2.0 or more cancels a pending interrupt check. Below
                                // that, the 30-second check is armed only while the fragment is
                                // paused and not already interrupted; for example, 1.5 then 1.0
                                // while paused posts one check, and a later 2.0 removes it.
                                if (signalQuality.doubleValue() >= 2.0d) {
                                    qualityFragment.interrupted = false;
                                    qualityFragment.mainHandler.removeCallbacks(qualityFragment.interruptCheckRunnable);
                                } else if (qualityFragment.isPaused && !qualityFragment.interrupted) {
                                    qualityFragment.interrupted = true;
                                    qualityFragment.mainHandler.postDelayed(qualityFragment.interruptCheckRunnable, 30000L);
                                }
                                signalQuality.doubleValue();
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                MeditationFragment fragment = (MeditationFragment) this.first;
                RealtimeEEGData eegData = (RealtimeEEGData) this.second;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Each EEG update stamps lastReceivedData with the current wall-clock time as
                // text.
                String formattedTime = DateFormatUtils.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                Intrinsics.checkNotNullExpressionValue(formattedTime, "getFormatTime(System.cur…), \"yyyy-MM-dd HH:mm:ss\")");
                fragment.lastReceivedData = formattedTime;
                View rootView = fragment.rootView;
                if (rootView != null) {
                    MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) rootView.findViewWithTag("Brainwave");
                    if (brainwaveView != null) {
                        // Each series is pushed even when eegData is null, so the view receives
                        // null values to handle itself.
                        brainwaveView.setLeftBrainwave(eegData == null ? null : eegData.getLeftwave());
                    }
                }
                rootView = fragment.rootView;
                if (rootView != null) {
                    MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) rootView.findViewWithTag("Brainwave");
                    if (brainwaveView != null) {
                        brainwaveView.setRightBrainwave(eegData == null ? null : eegData.getRightwave());
                    }
                }
                rootView = fragment.rootView;
                if (rootView != null) {
                    MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) rootView.findViewWithTag("Brainwave");
                    if (brainwaveView != null) {
                        brainwaveView.setAlphaWavePercent(eegData == null ? null : eegData.getAlphaPower());
                    }
                }
                rootView = fragment.rootView;
                if (rootView != null) {
                    MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) rootView.findViewWithTag("Brainwave");
                    if (brainwaveView != null) {
                        brainwaveView.setBetaWavePercent(eegData == null ? null : eegData.getBetaPower());
                    }
                }
                rootView = fragment.rootView;
                if (rootView != null) {
                    MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) rootView.findViewWithTag("Brainwave");
                    if (brainwaveView != null) {
                        brainwaveView.setDeltaWavePercent(eegData == null ? null : eegData.getDeltaPower());
                    }
                }
                rootView = fragment.rootView;
                if (rootView != null) {
                    MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) rootView.findViewWithTag("Brainwave");
                    if (brainwaveView != null) {
                        brainwaveView.setGammaWavePercent(eegData == null ? null : eegData.getGammaPower());
                    }
                }
                rootView = fragment.rootView;
                if (rootView != null) {
                    MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) rootView.findViewWithTag("Brainwave");
                    if (brainwaveView != null) {
                        brainwaveView.setThetaWavePercent(eegData == null ? null : eegData.getThetaPower());
                    }
                }
                // The flat-signal checks run only when both the left and right wave lists exist
                // and are non-empty, because Collections.max throws on an empty list.
                if ((eegData == null ? null : eegData.getLeftwave()) != null) {
                    ArrayList<Double> leftList;
                    if (eegData == null) {
                        leftList = null;
                    } else {
                        leftList = eegData.getLeftwave();
                    }
                    Intrinsics.checkNotNull(leftList);
                    if (leftList.size() != 0 && (eegData == null ? null : eegData.getRightwave()) != null) {
                        ArrayList<Double> rightList;
                        if (eegData == null) {
                            rightList = null;
                        } else {
                            rightList = eegData.getRightwave();
                        }
                        Intrinsics.checkNotNull(rightList);
                        if (rightList.size() != 0) {
                            boolean emotionEnabled;
                            if (Intrinsics.areEqual((Double) Collections.max(eegData == null ? null : eegData.getLeftwave()), 0.0d)) {
                                if (eegData != null) {
                                    rightWaves = eegData.getRightwave();
                                }
                                emotionEnabled = Intrinsics.areEqual((Double) Collections.max(rightWaves), 0.0d);
                            } else {
                                emotionEnabled = false;
                            }
                            // emotionEnabled is true only for a flat wave: both the left and the
                            // right maximum are 0. The right list is examined only when the left
                            // one is.
                            fragment.isEmotionEnabled = emotionEnabled;
                            Double alphaPower = eegData.getAlphaPower();
                            // A null band power counts as 0; for example, alpha null with beta,
                            // delta, gamma and theta all 0.0 makes noPower true, while any nonzero
                            // band keeps it false.
                            if ((alphaPower == null ? 0.0d : alphaPower.doubleValue()) == 0.0d) {
                                Double betaPower = eegData.getBetaPower();
                                if ((betaPower == null ? 0.0d : betaPower.doubleValue()) == 0.0d) {
                                    Double deltaPower = eegData.getDeltaPower();
                                    if ((deltaPower == null ? 0.0d : deltaPower.doubleValue()) == 0.0d) {
                                        Double gammaPower = eegData.getGammaPower();
                                        if ((gammaPower == null ? 0.0d : gammaPower.doubleValue()) == 0.0d) {
                                            Double thetaPower = eegData.getThetaPower();
                                            if ((thetaPower == null ? 0.0d : thetaPower.doubleValue()) == 0.0d) {
                                                noPower = true;
                                            }
                                        }
                                    }
                                }
                            }
                            fragment.isHeartEnabled = noPower;
                            // After the fragment is finished, the flags are still updated but no
                            // runnable is posted or cancelled and no cover is hidden.
                            if (!fragment.isFinished) {
                                if (fragment.isEmotionEnabled) {
                                    // A flat wave posts connectRunnable after 3 seconds; a live
                                    // wave cancels it and hides the brainwave loading cover.
                                    fragment.mainHandler.postDelayed(fragment.connectRunnable, 3000L);
                                } else {
                                    fragment.mainHandler.removeCallbacks(fragment.connectRunnable);
                                    View coverRoot = fragment.rootView;
                                    if (coverRoot != null) {
                                        MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) coverRoot.findViewWithTag("Brainwave");
                                        if (brainwaveView != null) {
                                            brainwaveView.hideBrainwaveLoadingCover();
                                        }
                                    }
                                }
                                // All band powers at 0 post dataRunnable after 3 seconds; any
                                // nonzero power cancels it and hides the spectrum loading cover.
                                if (fragment.isHeartEnabled) {
                                    fragment.mainHandler.postDelayed(fragment.dataRunnable, 3000L);
                                } else {
                                    fragment.mainHandler.removeCallbacks(fragment.dataRunnable);
                                    View coverRoot = fragment.rootView;
                                    if (coverRoot != null) {
                                        MeditationBrainwaveView brainwaveView = (MeditationBrainwaveView) coverRoot.findViewWithTag("Brainwave");
                                        if (brainwaveView != null) {
                                            brainwaveView.hideBrainwaveSpectrumLoadingCover();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // Every taskId other than 0 to 5 lands here, so a wrong id with mismatched
                // operands fails on these casts.
                Throwable exception = (Exception) this.first;
                Function1 errorListener = (Function1) this.second;
                Intrinsics.checkNotNullParameter(exception, "$e");
                Intrinsics.checkNotNullParameter(errorListener, "$errorListener");
                exception.printStackTrace();
                // The listener receives the exception's toString text, the class name plus its
                // message, rather than the exception itself.
                errorListener.invoke(exception.toString());
                return;
            }
        }
    }
}
