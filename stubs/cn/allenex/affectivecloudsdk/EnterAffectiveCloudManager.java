// Stand-in for the analysis cloud client of the device maker's SDK. Instead of a remote service it
// analyses the uploaded samples locally: EEG band powers by a discrete Fourier transform, attention
// and relaxation from the band ratios, heart rate and HRV from uploaded rates or from BCG beats,
// respiratory rate from the BCG's slow wave, session averages, pressure (from the HRV), coherence
// flags and time (from the heart data) for the report, which holds the sections of the data
// received. Results reach the callers through the listeners and callbacks they pass.
// It keeps each analysis window's values, and at finish() files the session's report with the
// backend's stand-in as the analysis side does, server to server (POST /analysis/report/{session id}
// on the base-URL setting, the system property flowtime.baseUrl).
package cn.allenex.affectivecloudsdk;

import cn.allenex.affectivecloudsdk.entity.RealtimeAffectiveData;
import cn.allenex.affectivecloudsdk.entity.RealtimeAttentionData;
import cn.allenex.affectivecloudsdk.entity.RealtimeBioData;
import cn.allenex.affectivecloudsdk.entity.RealtimeEEGData;
import cn.allenex.affectivecloudsdk.entity.RealtimeHrData;
import cn.allenex.affectivecloudsdk.entity.RealtimePEPRData;
import cn.allenex.affectivecloudsdk.entity.RealtimeRelaxationData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Data enters through the three append methods, which fill ring buffers and counters under the
 * object's lock and then call publish outside it. That happens once a second of EEG or BCG samples
 * has built up, or at every heart rate when neither stream has delivered samples. publish runs
 * only the analyses whose counters are due and resets those counters. It then hands one bio record
 * to every listener, plus attention and relaxation when the EEG quality is at least 2. Appends are
 * dropped until init or restore marks the connection open, and finish takes the report under the
 * lock before posting it on a separate thread.
 */
public class EnterAffectiveCloudManager {

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(String error);
    }

    public interface RealtimeListener {
        void realtimeBioData(RealtimeBioData data);

        void realtimeAffectiveData(RealtimeAffectiveData data);
    }

    /** EEG packets: left/right pairs of signed 16-bit big-endian samples in 0.1 uV. */
    public static final int EEG_SAMPLE_RATE = 250;
    /** BCG packets: unsigned 8-bit samples. */
    public static final int BCG_SAMPLE_RATE = 50;

    private static final int EEG_WINDOW = EEG_SAMPLE_RATE * 2;
    private static final int BCG_WINDOW = BCG_SAMPLE_RATE * 10;

    private final List<RealtimeListener> listeners = new CopyOnWriteArrayList<>();
    private String sessionId;
    private boolean webSocketOpen;

    private final double[] left = new double[EEG_WINDOW];
    private final double[] right = new double[EEG_WINDOW];
    private int eegCount;
    private int eegSinceResult;
    private final double[] bcg = new double[BCG_WINDOW];
    private int bcgCount;
    private int bcgSinceResult;
    private final ArrayList<Integer> heartRates = new ArrayList<>();
    private boolean heartRateSinceResult;

    private double attention = -1;
    private double relaxation = -1;
    private double attentionSum, relaxationSum, qualitySum;
    private int affectiveCount, qualityCount;
    private double hrSum, hrMax, hrMin = Double.MAX_VALUE;
    private int hrCount;
    /** Each analysis window's values: band powers in dB (delta, theta, alpha, beta, gamma), scores, heart rate. */
    private final List<List<Double>> bandCurves = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
            new ArrayList<>(), new ArrayList<>());
    private final ArrayList<Double> attentionRec = new ArrayList<>();
    private final ArrayList<Double> relaxationRec = new ArrayList<>();
    private final ArrayList<Long> hrRec = new ArrayList<>();
    private final ArrayList<Double> hrvRec = new ArrayList<>();
    private final ArrayList<Double> rrRec = new ArrayList<>();
    /** Seconds of EEG or BCG samples analysed when each heart-rate window closed. */
    private final ArrayList<Double> hrvAt = new ArrayList<>();

    public void addRealtimeListener(RealtimeListener listener) {
        listeners.add(listener);
    }

    public void removeRealtimeListener(RealtimeListener listener) {
        listeners.remove(listener);
    }

    /** Starts a new session; the callback gets its id. */
    public synchronized void init(Callback<String> callback) {
        // The session id is a random UUID made here with no network round trip, and the callback
        // runs at once on the caller's thread; the real client gets its session from the cloud
        // service over its WebSocket.
        sessionId = UUID.randomUUID().toString();
        resetSession();
        webSocketOpen = true;
        if (callback != null) callback.onSuccess(sessionId);
    }

    /** Reopens the connection of the current session, keeping what it has analysed. */
    public synchronized void restore(Callback<String> callback) {
        if (sessionId == null) {
            if (callback != null) callback.onError("no session to restore");
            return;
        }
        // Only the open flag is set again: there is no connection to re-establish, and the
        // buffers, counters and per-window records stay as they were.
        webSocketOpen = true;
        if (callback != null) callback.onSuccess(sessionId);
    }

    public synchronized boolean isInit() {
        return sessionId != null;
    }

    public synchronized boolean isWebSocketOpen() {
        return webSocketOpen;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    /** Closes the connection; the session stays and can be restored. */
    public synchronized void closeWebSocket() {
        // Nothing is closed here; only the flag is cleared. After that, the append methods drop
        // incoming samples without reporting an error until init or restore is called.
        webSocketOpen = false;
    }

    /**
     * Ends the session: its report is filed with the backend, then the callback (on the client's
     * own thread, as the service answers) gets the session averages (see {@link #getReport()}).
     */
    public void finish(Callback<HashMap<String, Double>> callback) {
        HashMap<String, Double> report;
        String filed;
        JsonObject full;
        synchronized (this) {
            if (sessionId == null) {
                if (callback != null) callback.onError("no session");
                return;
            }
            report = getReport();
            filed = sessionId;
            full = fullReport(report);
            sessionId = null;
            webSocketOpen = false;
        }
        new Thread(() -> {
            fileReport(filed, full);
            if (callback != null) callback.onSuccess(report);
        }, "affective-cloud").start();
    }

    /** The session's report in the form the app reads (report_version "2"). */
    private JsonObject fullReport(HashMap<String, Double> averages) {
        Gson gson = new Gson();
        JsonObject eeg = new JsonObject();
        String[] bands = {"delta", "theta", "alpha", "beta", "gamma"};
        for (int i = 0; i < bands.length; i++) eeg.add("eeg_" + bands[i] + "_curve", gson.toJsonTree(bandCurves.get(i)));
        JsonObject hr = new JsonObject();
        hr.addProperty("hr_avg", averages.get("hr"));
        if (hrCount > 0) {
            hr.addProperty("hr_max", Math.round(hrMax));
            hr.addProperty("hr_min", Math.round(hrMin));
        }
        hr.add("hr_rec", gson.toJsonTree(hrRec));
        double hrvAvg = hrvRec.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        hr.addProperty("hrv_avg", hrvAvg);
        hr.add("hrv_rec", gson.toJsonTree(hrvRec));
        JsonObject biodata = new JsonObject();
        if (eegCount > 0) biodata.add("eeg", eeg);
        if (!heartRates.isEmpty()) biodata.add("hr-v2", hr);
        if (bcgCount > 0) {
            // the cushion's heart, HRV and respiratory rate from its BCG
            JsonObject pepr = hr.deepCopy();
            pepr.addProperty("rr_avg", rrRec.stream().mapToDouble(Double::doubleValue).average().orElse(0));
            pepr.add("rr_rec", gson.toJsonTree(rrRec));
            biodata.add("pepr", pepr);
        }
        JsonObject attention = new JsonObject();
        attention.addProperty("attention_avg", averages.get("attention"));
        attention.add("attention_rec", gson.toJsonTree(attentionRec));
        JsonObject relaxation = new JsonObject();
        relaxation.addProperty("relaxation_avg", averages.get("relaxation"));
        relaxation.add("relaxation_rec", gson.toJsonTree(relaxationRec));
        JsonObject pressure = new JsonObject();
        if (!hrvRec.isEmpty()) pressure.addProperty("pressure_avg", pressureOf(hrvAvg));
        pressure.add("pressure_rec", gson.toJsonTree(hrvRec.stream().map(EnterAffectiveCloudManager::pressureOf).collect(Collectors.toList())));
        // coherence flags, one per heart-rate window: 1 where the window's HRV is at least the session's average;
        // the coherence time (s) adds up the flagged windows' lengths
        List<Integer> flags = hrvRec.stream().map(v -> v >= hrvAvg ? 1 : 0).collect(Collectors.toList());
        double coherent = 0;
        for (int i = 0; i < flags.size(); i++) coherent += flags.get(i) * (hrvAt.get(i) - (i > 0 ? hrvAt.get(i - 1) : 0));
        JsonObject coherence = new JsonObject();
        coherence.add("coherence_flag", gson.toJsonTree(flags));
        coherence.addProperty("coherence_duration", Math.round(coherent));
        JsonObject affective = new JsonObject();
        affective.add("attention", attention);
        affective.add("coherence", coherence);
        affective.add("relaxation", relaxation);
        affective.add("pressure", pressure);
        JsonObject data = new JsonObject();
        data.add("affective", affective);
        data.add("biodata", biodata);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "ok");
        out.addProperty("report_version", "2");
        out.add("data", data);
        return out;
    }

    /** Pressure (0-100) falls as the HRV (ms) rises: 100 - HRV, not below 0. */
    private static double pressureOf(double hrv) {
        return Math.max(0, 100 - hrv);
    }

    /** Files the report with the backend under the session id; without a base-URL setting there is none to reach. */
    private static void fileReport(String session, JsonObject report) {
        String base = System.getProperty("flowtime.baseUrl");
        if (base == null) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "/analysis/report/" + session).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Session averages so far: attention, relaxation, eegQuality, hr (and hrMax, hrMin); a key is
     * missing when no data of its kind was analysed.
     */
    public synchronized HashMap<String, Double> getReport() {
        HashMap<String, Double> report = new HashMap<>();
        if (affectiveCount > 0) {
            report.put("attention", attentionSum / affectiveCount);
            report.put("relaxation", relaxationSum / affectiveCount);
        }
        if (qualityCount > 0) report.put("eegQuality", qualitySum / qualityCount);
        if (hrCount > 0) {
            report.put("hr", hrSum / hrCount);
            report.put("hrMax", hrMax);
            report.put("hrMin", hrMin);
        }
        return report;
    }

    public void appendEEGData(byte[] data) {
        boolean due;
        synchronized (this) {
            if (!webSocketOpen || data == null) return;
            for (int i = 0; i + 3 < data.length; i += 4) {
                int slot = eegCount % EEG_WINDOW;
                left[slot] = (short) (((data[i] & 255) << 8) | (data[i + 1] & 255)) / 10.0;
                right[slot] = (short) (((data[i + 2] & 255) << 8) | (data[i + 3] & 255)) / 10.0;
                eegCount++;
                eegSinceResult++;
            }
            due = eegSinceResult >= EEG_SAMPLE_RATE;
        }
        if (due) publish();
    }

    public void appendHeartRateData(int heartRate) {
        boolean due;
        synchronized (this) {
            if (!webSocketOpen || heartRate <= 0) return;
            heartRates.add(heartRate);
            if (heartRates.size() > 30) heartRates.remove(0);
            heartRateSinceResult = true;
            due = eegCount == 0 && bcgCount == 0;
        }
        if (due) publish();
    }

    public void appendPEPRData(byte[] data) {
        boolean due;
        synchronized (this) {
            if (!webSocketOpen || data == null) return;
            for (byte b : data) {
                bcg[bcgCount % BCG_WINDOW] = b & 255;
                bcgCount++;
                bcgSinceResult++;
            }
            due = bcgSinceResult >= BCG_SAMPLE_RATE;
        }
        if (due) publish();
    }

    private void resetSession() {
        eegCount = eegSinceResult = bcgCount = bcgSinceResult = 0;
        heartRates.clear();
        heartRateSinceResult = false;
        attention = relaxation = -1;
        attentionSum = relaxationSum = qualitySum = hrSum = hrMax = 0;
        hrMin = Double.MAX_VALUE;
        affectiveCount = qualityCount = hrCount = 0;
        bandCurves.forEach(List::clear);
        attentionRec.clear();
        relaxationRec.clear();
        hrRec.clear();
        hrvRec.clear();
        hrvAt.clear();
        rrRec.clear();
    }

    private void publish() {
        RealtimeBioData bio = new RealtimeBioData();
        RealtimeAffectiveData affective = null;
        synchronized (this) {
            if (eegSinceResult >= EEG_SAMPLE_RATE) {
                eegSinceResult = 0;
                RealtimeEEGData eeg = analyseEeg();
                bio.setRealtimeEEGData(eeg);
                affective = affective(eeg);
            }
            if (bcgSinceResult >= BCG_SAMPLE_RATE) {
                bcgSinceResult = 0;
                bio.setRealtimePEPRData(analyseBcg());
            }
            if (heartRateSinceResult) {
                heartRateSinceResult = false;
                bio.setRealtimeHrData(heartRate());
            }
        }
        for (RealtimeListener listener : listeners) {
            listener.realtimeBioData(bio);
            if (affective != null) listener.realtimeAffectiveData(affective);
        }
    }

    /** Oldest-first copy of the last n samples of a ring buffer holding count samples. */
    private static double[] last(double[] ring, int count, int n) {
        n = Math.min(n, Math.min(count, ring.length));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) out[i] = ring[(count - n + i) % ring.length];
        return out;
    }

    /** Power per 0.5 Hz bin from 1 to 45 Hz of the mean-removed window. */
    private static double[] spectrum(double[] x) {
        double mean = 0;
        for (double v : x) mean += v;
        mean /= Math.max(1, x.length);
        double[] power = new double[91];
        for (int k = 2; k <= 90; k++) {
            power[k] = power(x, mean, k * EEG_SAMPLE_RATE / (double) EEG_WINDOW, EEG_SAMPLE_RATE);
        }
        return power;
    }

    /** Power of the mean-removed samples (taken at rate per second) at one frequency (Hz). */
    private static double power(double[] x, double mean, double freq, int rate) {
        double re = 0, im = 0;
        for (int n = 0; n < x.length; n++) {
            double angle = 2 * Math.PI * freq * n / rate;
            re += (x[n] - mean) * Math.cos(angle);
            im -= (x[n] - mean) * Math.sin(angle);
        }
        return re * re + im * im;
    }

    private static double band(double[] power, double from, double to) {
        double sum = 0;
        for (int k = 2; k < power.length; k++) {
            double freq = k * EEG_SAMPLE_RATE / (double) EEG_WINDOW;
            if (freq >= from && freq < to) sum += power[k];
        }
        return sum;
    }

    private static double std(double[] x) {
        double mean = 0, sq = 0;
        for (double v : x) mean += v;
        mean /= Math.max(1, x.length);
        for (double v : x) sq += (v - mean) * (v - mean);
        return Math.sqrt(sq / Math.max(1, x.length));
    }

    private RealtimeEEGData analyseEeg() {
        double[] l = last(left, eegCount, EEG_WINDOW);
        double[] r = last(right, eegCount, EEG_WINDOW);
        double[] pl = spectrum(l);
        double[] pr = spectrum(r);
        double[] bands = new double[5];
        double[][] limits = {{1, 4}, {4, 8}, {8, 13}, {13, 30}, {30, 45.5}};
        double total = 0;
        for (int i = 0; i < 5; i++) {
            bands[i] = band(pl, limits[i][0], limits[i][1]) + band(pr, limits[i][0], limits[i][1]);
            total += bands[i];
        }
        RealtimeEEGData eeg = new RealtimeEEGData();
        double scale = total > 0 ? 100 / total : 0;
        eeg.setDeltaPower(bands[0] * scale);
        eeg.setThetaPower(bands[1] * scale);
        eeg.setAlphaPower(bands[2] * scale);
        eeg.setBetaPower(bands[3] * scale);
        eeg.setGammaPower(bands[4] * scale);
        // the report's band curves are in dB (20 log10), which the app turns back into powers
        for (int i = 0; i < 5 && total > 0; i++) bandCurves.get(i).add(20 * Math.log10(bands[i] * scale));
        double spread = (std(l) + std(r)) / 2;
        double quality = spread < 1 ? 0 : spread > 150 ? 1 : l.length < EEG_WINDOW ? 2 : 4;
        eeg.setQuality(quality);
        qualitySum += quality;
        qualityCount++;
        eeg.setLeftwave(decimate(last(left, eegCount, EEG_SAMPLE_RATE)));
        eeg.setRightwave(decimate(last(right, eegCount, EEG_SAMPLE_RATE)));
        return eeg;
    }

    private static ArrayList<Double> decimate(double[] x) {
        ArrayList<Double> out = new ArrayList<>();
        for (int i = 0; i < x.length; i += 5) out.add(x[i]);
        return out;
    }

    private RealtimeAffectiveData affective(RealtimeEEGData eeg) {
        if (eeg.getQuality() < 2) return null;
        double theta = eeg.getThetaPower(), alpha = eeg.getAlphaPower();
        double beta = eeg.getBetaPower(), gamma = eeg.getGammaPower();
        double a = beta + theta > 0 ? 100 * Math.sqrt(beta / (beta + theta)) : 0;
        double r = alpha + beta + gamma > 0 ? 100 * alpha / (alpha + beta + gamma) : 0;
        // smoothed, so a single window moves the score by at most a third of the change
        attention = attention < 0 ? a : attention + (a - attention) / 3;
        relaxation = relaxation < 0 ? r : relaxation + (r - relaxation) / 3;
        attentionSum += attention;
        relaxationSum += relaxation;
        attentionRec.add(attention);
        relaxationRec.add(relaxation);
        affectiveCount++;
        RealtimeAttentionData attentionData = new RealtimeAttentionData();
        attentionData.setAttention(attention);
        RealtimeRelaxationData relaxationData = new RealtimeRelaxationData();
        relaxationData.setRelaxation(relaxation);
        RealtimeAffectiveData data = new RealtimeAffectiveData();
        data.setRealtimeAttentionData(attentionData);
        data.setRealtimeRelaxationData(relaxationData);
        return data;
    }

    private void addHr(double hr) {
        hrSum += hr;
        hrCount++;
        hrMax = Math.max(hrMax, hr);
        hrMin = Math.min(hrMin, hr);
        hrRec.add(Math.round(hr));
    }

    private RealtimeHrData heartRate() {
        int n = Math.min(5, heartRates.size());
        double sum = 0;
        for (int i = heartRates.size() - n; i < heartRates.size(); i++) sum += heartRates.get(i);
        double[] all = new double[heartRates.size()];
        // the HRV (ms) is the spread of the beat intervals the rates give (60000 / bpm)
        for (int i = 0; i < all.length; i++) all[i] = 60000.0 / heartRates.get(i);
        RealtimeHrData hr = new RealtimeHrData();
        hr.setHr(sum / n);
        hr.setHrv(std(all));
        addHrv(std(all));
        addHr(sum / n);
        return hr;
    }

    private void addHrv(double hrv) {
        hrvRec.add(hrv);
        hrvAt.add(eegCount / (double) EEG_SAMPLE_RATE + bcgCount / (double) BCG_SAMPLE_RATE);
    }

    /** Breaths per minute: the strongest frequency of the window from 0.1 to 0.7 Hz. */
    private static double breathRate(double[] x) {
        double mean = java.util.Arrays.stream(x).average().orElse(0), best = -1, rate = 0;
        for (int step = 10; step <= 70; step++) {
            double power = power(x, mean, step / 100.0, BCG_SAMPLE_RATE);
            if (power > best) {
                best = power;
                rate = 60 * step / 100.0;
            }
        }
        return rate;
    }

    /**
     * Beats are local maxima above mean + 1.5 sd, at least 0.35 s apart; the HRV is the spread (sd, ms)
     * of their intervals; a full window gives the respiratory rate.
     */
    private RealtimePEPRData analyseBcg() {
        double[] x = last(bcg, bcgCount, BCG_WINDOW);
        double mean = 0;
        for (double v : x) mean += v;
        mean /= Math.max(1, x.length);
        double threshold = mean + 1.5 * std(x);
        int refractory = (int) (0.35 * BCG_SAMPLE_RATE);
        ArrayList<Integer> beats = new ArrayList<>();
        for (int i = 1; i + 1 < x.length; i++) {
            boolean peak = x[i] > threshold && x[i] >= x[i - 1] && x[i] > x[i + 1];
            if (peak && (beats.isEmpty() || i - beats.get(beats.size() - 1) >= refractory)) beats.add(i);
        }
        RealtimePEPRData pepr = new RealtimePEPRData();
        if (beats.size() >= 3) {
            double interval = (beats.get(beats.size() - 1) - beats.get(0)) / (double) (beats.size() - 1) / BCG_SAMPLE_RATE;
            double hr = 60 / interval;
            pepr.setHr(hr);
            pepr.setBcgQuality(hr >= 35 && hr <= 160 ? 4 : 1);
            addHr(hr);
            double[] intervals = new double[beats.size() - 1];
            for (int i = 0; i < intervals.length; i++) intervals[i] = (beats.get(i + 1) - beats.get(i)) * 1000.0 / BCG_SAMPLE_RATE;
            addHrv(std(intervals));
            if (x.length == BCG_WINDOW) rrRec.add(breathRate(x));
        } else {
            pepr.setBcgQuality(0);
        }
        return pepr;
    }
}
