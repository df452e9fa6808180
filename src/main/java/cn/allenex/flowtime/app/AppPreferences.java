/*
 * Keeps the app's settings as key-value pairs in one private Android SharedPreferences file named
 * "setting", reached through a singleton that is created on first use. Each accessor opens that
 * file through getPreferences(). A typical setter takes a fresh Editor from getEditor(), puts one
 * value and calls apply(), so the change shows in memory at once and is written to disk in the
 * background. Getters return a per-key default when nothing is stored, and several getters only
 * delegate to another getter or read the same key. refreshMeditationSettings() is the one method
 * that turns stored values into other stored values, in a single batched apply().
 */
package cn.allenex.flowtime.app;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    /**
     * Public, so instances other than the singleton can be built. All of them read and write the
     * same "setting" file, because the file is looked up by name on each call.
     */
    public AppPreferences(Application application) {
        this.context = application;
    }

    /**
     * Used only to open the preferences file. If it is null, every getter and setter throws
     * NullPointerException when it reaches getPreferences().
     */
    public Application context;

    /**
     * Cached singleton: once it is set, getInstance() returns it for the rest of the process
     * unless code assigns this public field.
     */
    public static AppPreferences instance;

    /**
     * The test outside the lock skips locking after the first call. The second test inside the
     * class lock stops two threads that both saw null from each building an instance.
     * Application.instance must already be set on the first call, because the singleton keeps
     * whatever context it receives.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(Application.instance);
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the private file by name on every call. Android hands back the same cached
     * SharedPreferences object for a given name within the process, so repeated lookups do not
     * reload the file.
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new Editor on every call. A change is saved only if the caller puts values on that
     * same Editor and then calls apply() or commit() on it.
     */
    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    synchronized public boolean isConnectCushionBefore() {
        return getPreferences().getBoolean("isConnectCushionBefore", false);
    }
    synchronized public String getSocialImage() {
        return getPreferences().getString("socialImage", "");
    }

    /**
     * -1 marks a social login type that has never been stored.
     */
    public synchronized int getSocialType() {
        return getPreferences().getInt("socialType", -1);
    }

    synchronized public String getSocialUserId() {
        return getPreferences().getString("socialUserId", "");
    }

    synchronized public String getSocialUserName() {
        return getPreferences().getString("socialUserName", "");
    }


    /**
     * Returns the string exactly as setToken stored it, including its "JWT " prefix, or "" when no
     * token is stored.
     */
    synchronized public String getToken() {
        return getPreferences().getString("token", "");
    }

    /**
     * 0 when no user id is stored.
     */
    synchronized public int getUserId() {
        return getPreferences().getInt("userId", 0);
    }

    synchronized public boolean isConnectBefore() {
        return getPreferences().getBoolean("isConnectBefore", false);
    }

    synchronized public boolean isCustomMeditationTime() {
        return getPreferences().getBoolean("is_custom_meditation_time", false);
    }

    /**
     * Unlike most flags here, the two device flags default to true when nothing is stored.
     */
    public synchronized boolean isHasCushion() {
        return getPreferences().getBoolean("isHasCushion", true);
    }

    public synchronized boolean isHasFlowtime() {
        return getPreferences().getBoolean("isHasFlowtime", true);
    }

    public synchronized boolean isAppRated() {
        return getPreferences().getBoolean("app_rate", false);
    }

    synchronized public String getCushionSittingGuide() {
        return getPreferences().getString("cushion_sitting_guide", "");
    }

    /**
     * Reads the same key as getFlowtimeHeadbandIntroUrl() but falls back to "" instead of a
     * built-in link, so the two differ only while the key is unset.
     */
    synchronized public String getFlowtimeHeadbandIntro() {
        return getPreferences().getString("flowtime_headband_intro", "");
    }

    synchronized public String getBleCushionFireware() {
        return getPreferences().getString("ble_cushion_fireware", "");
    }
    synchronized public String getBleCushionHardware() {
        return getPreferences().getString("ble_cushion_hardware", "");
    }
    synchronized public String getFirstImpressionSurveyUrl() {
        return getPreferences().getString("first_impression_survey", "");
    }
    /**
     * isSettingReminderClosed, isFirstImpressionClose and isLessonsSurveyClose default to false,
     * so those cards count as open until true is stored.
     */
    synchronized public boolean isSettingReminderClosed() {
        return getPreferences().getBoolean("isSettingReminderClosed", false);
    }
    synchronized public void setSettingReminderClosed(boolean value) {
        getEditor().putBoolean("isSettingReminderClosed", value).apply();
    }
    synchronized public boolean isFirstImpressionClose() {
        return getPreferences().getBoolean("isFirstImpressionClose", false);
    }
    synchronized public void setFirstImpressionClose(boolean value) {
        getEditor().putBoolean("isFirstImpressionClose", value).apply();
    }
    synchronized public boolean isLessonsSurveyClose() {
        return getPreferences().getBoolean("isLessonsSurveyClose", false);
    }
    /**
     * Defaults to true, so the crash card counts as closed until setCrashCardClosed(false) is
     * stored.
     */
    synchronized public boolean isCrashCardClosed() {
        return getPreferences().getBoolean("isCrashCardClosed", true);
    }
    synchronized public void setCrashCardClosed(boolean value) {
        getEditor().putBoolean("isCrashCardClosed", value).apply();
    }

    synchronized public String getBleCushionMac() {
        return getPreferences().getString("ble_cushion_mac", "");
    }

    synchronized public String getBleFireware() {
        return getPreferences().getString("ble_fireware", "");
    }

    synchronized public String getBleHardware() {
        return getPreferences().getString("ble_hardware", "");
    }

    synchronized public String getBleMac() {
        return getPreferences().getString("ble_mac", "");
    }

    /**
     * Prepends "JWT " before storing: setToken("abc") makes getToken() return "JWT abc". Storing a
     * value already read from getToken() would give the prefix twice. A null token becomes "JWT
     * null" through string concatenation.
     */
    synchronized public void setToken(String token) {
        getEditor().putString("token", "JWT " + token).apply();
    }


    public synchronized int getCustomMeditationTime() {
        return getPreferences().getInt("custom_meditation_time", 0);
    }

    /**
     * Index of the end sound, 1 when none is stored.
     */
    public synchronized int getMeditationEndSoundIndex() {
        return getPreferences().getInt("meditationEndSoundIndex", 1);
    }

    /**
     * 15 when unset, which equals MEDITATION_TIME_OPTIONS[1], the option that the default selected
     * index of 1 picks. refreshMeditationSettings() and setMeditationTime() overwrite it.
     */
    public synchronized int getMeditationTime() {
        return getPreferences().getInt("meditation_time", 15);
    }

    /**
     * 15 when unset. refreshMeditationSettings() copies this value into custom_meditation_time
     * when the custom choice is active.
     */
    public synchronized int getMeditationUnguideTime() {
        return getPreferences().getInt("meditationUnguideTime", 15);
    }

    /**
     * 0 when no expiry time is stored; setPremiumExpireTime writes this key.
     */
    public synchronized long getPremiumExpireTime() {
        return getPreferences().getLong("premium_expire_time", 0);
    }

    /**
     * Link getters like this one return the stored value if there is one, else a built-in default
     * link. The matching setter replaces the value whole.
     */
    synchronized public String getBrainwaveSpectrumReportInfo() {
        return getPreferences().getString("brainwave_spectrum_report_info", "https://www.notion.so/Brainwave-Power-Graph-6f2a784b347d4d7d98b9fd0da89de454");
    }

    synchronized public String getDeviceCanNotConnect() {
        return getPreferences().getString("device_can_not_connect", "https://www.notion.so/I-can-t-connect-the-headband-with-the-app-1ae10dc7fe1049c4953fc879f9042730");
    }

    /**
     * Keys are case-sensitive, so this capitalized key and the two Flowtime_intro_sales keys below
     * take effect only if written with the same capitals. "Buy now" is the fallback label.
     */
    synchronized public String getFlowtimeIntroBuyButton() {
        return getPreferences().getString("Flowtime_intro_buy_button","Buy now");
    }

    /**
     * Shares its key with getFlowtimeHeadbandIntro(), setFlowtimeHeadbandIntro() and
     * setFlowtimeHeadbandIntroEntry(). Of the two getters, only this one falls back to a built-in
     * link.
     */
    synchronized public String getFlowtimeHeadbandIntroUrl() {
        return getPreferences().getString("flowtime_headband_intro", "https://www.app-site.example/flowtime");
    }

    synchronized public String getFlowtimeIntroSalesCampaign() {
        return getPreferences().getString("Flowtime_intro_sales_campaign","");
    }

    synchronized public String getFlowtimeIntroSalesStore() {
        return getPreferences().getString("Flowtime_intro_sales_store","amazon.com/gp/mpc/ALM5J12W3X6BB");
    }

    synchronized public String getHeadbandWearingGuide() {
        return getPreferences().getString("headband_wearing_guide", "");
    }

    synchronized public String getHrReportInfoUrl() {
        return getPreferences().getString("hr_report_info", "https://www.notion.so/Heart-Rate-Graph-fa83da8528694fd1a265882db31d3778");
    }

    synchronized public String getHrvReportInfoUrl() {
        return getPreferences().getString("hrv_report_info", "https://www.notion.so/HRV-Graph-6f93225bf7934cb8a16eb6ba55da52cb");
    }

    synchronized public String getLast7TimesUrl() {
        return getPreferences().getString("last_7_times", "https://www.app-site.example/post/how-to-understand-the-last-7-times-graph");
    }

    synchronized public String getPressureReportInfoUrl() {
        return getPreferences().getString("pressure_report_info", "https://www.notion.so/Pressure-Graph-48593014d6e44f7f8366364d70dced05");
    }

    synchronized public String getPrivacyUrl() {
        return getPreferences().getString("privacy", "https://www.app-site.example/privacy-policy");
    }

    /**
     * The fallback is one JSON object holding thresholds per page. For example, the report page
     * needs a minimum meditation time of 8 and a minimum heart rate of 50, and the HRV page needs
     * a valid-data ratio of at least 0.8. A value stored by setShareCondition replaces the whole
     * object instead of merging with it. The value is returned as text and is not parsed here.
     */
    synchronized public String getShareCondition() {
        return getPreferences().getString("share_condition",
                "{\"report_page_share_conditions\":{\"min_meditation_time\":8,\"min_hr\":50,\"min_r&a_value\":70,\"max_pressure_value\":40},\"course_page_share_conditions\":{\"min_meditation_time\":8,\"min_meditation_total_time\":30},\"hrv_page_share_conditions\":{\"min_data_valid_ratio\":0.8},\"pressure_page_share_conditions\":{\"min_data_valid_ratio\":0.8,\"max_pressure_value\":40},\"r&a_page_share_conditions\":{\"min_data_valid_ratio\":0.8,\"min_r&a_value\":70}}");
    }

    synchronized public String getTermsOfUse() {
        return getPreferences().getString("terms_of_use", "https://www.app-site.example/terms-of-service");
    }

    synchronized public String getFlowtimeCushionIntro() {
        return getPreferences().getString("flowtime_cushion_intro", "");
    }

    synchronized public void setPremiumExpireTime(long time) {
        getEditor().putLong("premium_expire_time", time).apply();
    }

    /**
     * false until setCanAccessPremium(true) is stored; getCanAccessPremium() returns the same
     * value.
     */
    synchronized public boolean canAccessPremium() {
        return getPreferences().getBoolean("canAccessPremium", false);
    }

    synchronized public void setCanAccessPremium(boolean canAccess) {
        getEditor().putBoolean("canAccessPremium", canAccess).apply();
    }

    /**
     * The reset methods store false. Where a matching isTip getter appears in this class it
     * defaults to true, so that tip reads as pending until its reset is called.
     */
    synchronized public void resetTipJourneySample() {
        getEditor().putBoolean("isTipJourneySample", false).apply();
    }

    synchronized public void resetTipJourney() {
        getEditor().putBoolean("isTipJourney", false).apply();
    }

    synchronized public void resetTipLessonLike() {
        getEditor().putBoolean("isTipLessonLike", false).apply();
    }

    /**
     * Reads a flag under any key the caller supplies, and returns false when the key is absent.
     * The generic flags share the file with every named setting. A key such as "isTipContact"
     * therefore reads that setting's value, but gives false rather than that setting's own default
     * while the key is unset.
     */
    synchronized public boolean isBooleanFlag(String value) {
        return getPreferences().getBoolean(value, false);
    }

    /**
     * Only ever writes true. None of the generic flag methods sets a flag back to false, although
     * a named setter for the same key can.
     */
    synchronized public void setBooleanFlag(String value) {
        getEditor().putBoolean(value, true).apply();
    }

    /**
     * Arms refreshMeditationSettings(): while this flag is false, that method returns without
     * changing anything.
     */
    synchronized public void markMeditationTimeReset() {
        getEditor().putBoolean("meditationTimeIsReset", true).apply();
    }

    /**
     * refreshMeditationSettings() overwrites this same key from meditationTimeIsCustom. A later
     * refresh with the reset flag set therefore replaces the value written here.
     */
    synchronized public void setCustomMeditationTimeEnabled(boolean enabled) {
        getEditor().putBoolean("is_custom_meditation_time", enabled).apply();
    }

    synchronized public void resetTipEndSound() {
        getEditor().putBoolean("isTipEndSound", false).apply();
    }

    /**
     * When the custom choice is active, refreshMeditationSettings() also overwrites this key,
     * using the unguided time instead of this value.
     */
    synchronized public void setCustomMeditationTime(int time) {
        getEditor().putInt("custom_meditation_time", time).apply();
    }

    /**
     * Same effect as saveAppCouldUpdate(false): both write false to app_could_update.
     */
    synchronized public void clearAppUpdateFlag() {
        getEditor().putBoolean("app_could_update", false).apply();
    }

    synchronized public void resetTipContact() {
        getEditor().putBoolean("isTipContact", false).apply();
    }

    synchronized public void resetTipUnguideMeditation() {
        getEditor().putBoolean("isTipUnguideMeditation", false).apply();
    }

    /**
     * Only ever sets the flag to true; isConnectBefore() then keeps returning true unless some
     * other writer stores false.
     */
    synchronized public void markConnectedBefore() {
        getEditor().putBoolean("isConnectBefore", true).apply();
    }

    synchronized public void setBleCushionFireware(String value) {
        getEditor().putString("ble_cushion_fireware", value).apply();
    }

    synchronized public void setBleCushionMac(String value) {
        getEditor().putString("ble_cushion_mac", value).apply();
    }

    synchronized public void setBleFireware(String value) {
        getEditor().putString("ble_fireware", value).apply();
    }

    synchronized public void setBleMac(String value) {
        getEditor().putString("ble_mac", value).apply();
    }

    /**
     * Writes the same key as setFlowtimeHeadbandIntro(), so whichever is called last wins.
     */
    synchronized public void setFlowtimeHeadbandIntroEntry(String url) {
        getEditor().putString("flowtime_headband_intro", url).apply();
    }
    synchronized public void setBreathReportInfo(String url) {
        getEditor().putString("breath_report_info", url).apply();
    }
    synchronized public void setBreathCoherenceGraph(String url) {
        getEditor().putString("breath_coherence_graph", url).apply();
    }
    synchronized public void setBreathCoherenceIntro(String url) {
        getEditor().putString("breath_coherence_intro", url).apply();
    }
    synchronized public void setAttentionReportInfo(String url) {
        getEditor().putString("attention_report_info", url).apply();
    }
    synchronized public void setBrainwaveSpectrumReportInfo(String url) {
        getEditor().putString("brainwave_spectrum_report_info", url).apply();
    }
    synchronized public void setAttentionRealtimeInfo(String url) {
        getEditor().putString("attention_realtime_info", url).apply();
    }
    synchronized public void setMakeMeditationDailyHabit(String url) {
        getEditor().putString("make_meditation_daily_habit", url).apply();
    }
    synchronized public void setEegRealtimeInfo(String url) {
        getEditor().putString("eeg_realtime_info", url).apply();
    }
    synchronized public void setFirstImpressionSurvey(String url) {
        getEditor().putString("first_impression_survey", url).apply();
    }
    synchronized public void setHrvReportInfo(String url) {
        getEditor().putString("hrv_report_info", url).apply();
    }
    synchronized public void setLast7Times(String url) {
        getEditor().putString("last_7_times", url).apply();
    }
    synchronized public void setPrivacy(String url) {
        getEditor().putString("privacy", url).apply();
    }
    synchronized public void setFlowtimeHeadbandIntro(String url) {
        getEditor().putString("flowtime_headband_intro", url).apply();
    }

    synchronized public void setSocialType(int type) {
        getEditor().putInt("socialType", type).apply();
    }

    synchronized public void setSocialUserId(String id) {
        getEditor().putString("socialUserId", id).apply();
    }

    synchronized public void setSocialUserName(String name) {
        getEditor().putString("socialUserName", name).apply();
    }

    /**
     * Stored as given with no prefix, unlike setToken(). getSocialToken() returns it, or "" when
     * unset.
     */
    synchronized public void setSocialToken(String token) {
        getEditor().putString("socialToken", token).apply();
    }

    synchronized public void setSocialImage(String image) {
        getEditor().putString("socialImage", image).apply();
    }

    synchronized public void setHeadbandWearingGuide(String guide) {
        getEditor().putString("headband_wearing_guide", guide).apply();
    }

    synchronized public void setCushionSittingGuide(String guide) {
        getEditor().putString("cushion_sitting_guide", guide).apply();
    }
    synchronized public void setReportExportGuide(String guide) {
        getEditor().putString("report_export_guide", guide).apply();
    }

    /**
     * Putting null on an Android Editor removes the key, so later reads of product_price get their
     * default again.
     */
    synchronized public void clearProductPrice() {
        getEditor().putString("product_price", null).apply();
    }

    synchronized public void setHrReportInfo(String info) {
        getEditor().putString("hr_report_info", info).apply();
    }

    synchronized public void setHrRealtimeInfo(String info) {
        getEditor().putString("hr_realtime_info", info).apply();
    }

    synchronized public void setTermsOfUse(String url) {
        getEditor().putString("terms_of_use", url).apply();
    }

    synchronized public void setCushionBiodataDisplayError(String url) {
        getEditor().putString("cushion_biodata_display_error", url).apply();
    }

    synchronized public void setCushionCanNotConnect(String url) {
        getEditor().putString("cushion_can_not_connect", url).apply();
    }

    synchronized public void setFlowtimeCushionIntro(String url) {
        getEditor().putString("flowtime_cushion_intro", url).apply();
    }

    synchronized public void setFlowReportInfo(String url) {
        getEditor().putString("flow_report_info", url).apply();
    }

    synchronized public void setHeadbandBiodataDisplayError(String url) {
        getEditor().putString("headband_biodata_display_error", url).apply();
    }

    synchronized public void setHeadbandCanNotConnect(String url) {
        getEditor().putString("headband_can_not_connect", url).apply();
    }

    /**
     * The JSON setters store the text exactly as given; nothing here parses or checks it.
     */
    public synchronized void setUserDataList(String json){
        getEditor().putString("user_data_list",json).apply();
    }
    public synchronized void setFlowtimeCoWorkInfo(String json) {
        getEditor().putString("Flowtime_co_work_info", json).apply();
    }
    public synchronized void setSdkInfoList(String json){
        getEditor().putString("sdk_info_list",json).apply();
    }
    public synchronized void setBrainwaveSpectrumRealtimeInfo(String json) {
        getEditor().putString("brainwave_spectrum_realtime_info", json).apply();
    }
    public synchronized void setRelaxationReportInfo(String url) {
        getEditor().putString("relaxation_report_info", url).apply();
    }

    public synchronized void setRelaxationRealtimeInfo(String url) {
        getEditor().putString("relaxation_realtime_info", url).apply();
    }

    // Values of the remote config, stored by ApolloConfigReceiver when the app starts.
    synchronized public void setAppUrl(String url) {
        getEditor().putString("app_url", url).apply();
    }

    synchronized public void setRateAppConditions(String conditions) {
        getEditor().putString("rate_condition", conditions).apply();
    }

    /**
     * Stored as text; clearProductPrice() removes it again.
     */
    synchronized public void setProductPrice(String price) {
        getEditor().putString("product_price", price).apply();
    }

    synchronized public void setShowRedeem(String showRedeem) {
        getEditor().putString("show_redeem", showRedeem).apply();
    }

    synchronized public void setShareCondition(String condition) {
        getEditor().putString("share_condition", condition).apply();
    }
    // What the device and premium screens read and keep: premium access, the contact tip, the headband.
    synchronized public boolean getCanAccessPremium() {
        // Alias of canAccessPremium(). Taking the instance lock again from inside a synchronized
        // method works because Java monitors are reentrant.
        return canAccessPremium();
    }

    /**
     * Defaults to true; resetTipContact() stores false.
     */
    synchronized public boolean isTipContact() {
        return getPreferences().getBoolean("isTipContact", true);
    }

    synchronized public String getBluetoothId() {
        return getPreferences().getString("bluetooth_id", "");
    }

    synchronized public void setBluetoothId(String value) {
        getEditor().putString("bluetooth_id", value).apply();
    }

    synchronized public String getBluetoothName() {
        return getPreferences().getString("bluetooth_name", "");
    }

    synchronized public void setBluetoothName(String value) {
        getEditor().putString("bluetooth_name", value).apply();
    }

    synchronized public void setBleHardware(String value) {
        getEditor().putString("ble_hardware", value).apply();
    }
    /**
     * The firmware aliases go through getBleFireware() and setBleFireware() to ble_fireware, so
     * both pairs of names see the same value.
     */
    synchronized public String getDeviceFirmware() {
        return getBleFireware();
    }

    synchronized public void setDeviceFirmware(String value) {
        setBleFireware(value);
    }
    /** The list price shown on the premium screen; empty until the config sets it. */
    synchronized public String getHighPrice() {
        return getPreferences().getString("high_price", "");
    }

    /**
     * Replaces the value getHighPrice() returns; storing "" makes the price look unset again.
     */
    synchronized public void setHighPrice(String price) {
        getEditor().putString("high_price", price).apply();
    }

    synchronized public void setHasFlowtime(boolean hasFlowtime) {
        getEditor().putBoolean("isHasFlowtime", hasFlowtime).apply();
    }

    synchronized public boolean isCoherenceTimeTipClose() {
        return getPreferences().getBoolean("isCoherenceTimeTipClose", false);
    }

    synchronized public void setCoherenceTimeTipClose(boolean close) {
        getEditor().putBoolean("isCoherenceTimeTipClose", close).apply();
    }

    synchronized public boolean isDailyGoalSet() {
        return getPreferences().getBoolean("isDailyGoalSet", false);
    }

    synchronized public void setDailyGoalSet(boolean set) {
        getEditor().putBoolean("isDailyGoalSet", set).apply();
    }

    /**
     * Both journey tips default to true until resetTipJourneySample() or resetTipJourney() stores
     * false.
     */
    synchronized public boolean isTipJourneySample() {
        return getPreferences().getBoolean("isTipJourneySample", true);
    }

    synchronized public boolean isTipJourney() {
        return getPreferences().getBoolean("isTipJourney", true);
    }

    synchronized public String getRelaxationReportInfo() {
        return getPreferences().getString("relaxation_report_info", "");
    }

    /**
     * Empty until saveLocalVersionName is called, so "" means no version has been recorded yet.
     */
    synchronized public String getLocalAppVersionName() {
        return getPreferences().getString("local_app_version_name", "");
    }

    synchronized public void saveLocalVersionName(String versionName) {
        getEditor().putString("local_app_version_name", versionName).apply();
    }

    /**
     * false until saveAppCouldUpdate(true) is stored; clearAppUpdateFlag() sets it back to false.
     */
    synchronized public boolean getAppCouldUpdate() {
        return getPreferences().getBoolean("app_could_update", false);
    }

    synchronized public void saveAppCouldUpdate(boolean couldUpdate) {
        getEditor().putBoolean("app_could_update", couldUpdate).apply();
    }

    synchronized public String getSocialToken() {
        return getPreferences().getString("socialToken", "");
    }

    synchronized public void setRefreshToken(String refreshToken) {
        getEditor().putString("refreshToken", refreshToken).apply();
    }

    synchronized public boolean isDailyGoalSetClose() {
        return getPreferences().getBoolean("isDailyGoalSetClose", false);
    }

    /**
     * Defaults to true; newVersionCardDismissed() stores false.
     */
    synchronized public boolean isNewVersionCardShown() {
        return getPreferences().getBoolean("isNewVersionCardShown", true);
    }

    synchronized public void newVersionCardDismissed() {
        getEditor().putBoolean("isNewVersionCardShown", false).apply();
    }

    /**
     * false unless setLastSessionCrash(true) has been stored.
     */
    synchronized public boolean isLastSessionCrash() {
        return getPreferences().getBoolean("isLastSessionCrash", false);
    }

    synchronized public void setLastSessionCrash(boolean crashed) {
        getEditor().putBoolean("isLastSessionCrash", crashed).apply();
    }

    synchronized public String getContactUsEmail() {
        return getPreferences().getString("contact_us_email", "");
    }

    synchronized public void setContactUsEmail(String email) {
        getEditor().putString("contact_us_email", email).apply();
    }

    synchronized public String getReportExportGuide() {
        return getPreferences().getString("report_export_guide", "");
    }

    // What the report, chart and statistics screens read and keep: the remote-config pages, share
    // tips, the statistics cards. The journal reads getSharedPreferences() (with the meditation ones).
    synchronized public String getRemoteConfigLast7Time() {
        // Each getRemoteConfig alias returns the same value, default included, as the getter it
        // calls.
        return getLast7TimesUrl();
    }

    synchronized public String getRemoteConfigBrainReportInfo() {
        return getBrainwaveSpectrumReportInfo();
    }

    synchronized public String getRemoteConfigHRReportInfo() {
        return getHrReportInfoUrl();
    }

    synchronized public String getRemoteConfigHRVReportInfo() {
        return getHrvReportInfoUrl();
    }

    synchronized public String getRemoteConfigPressureReportInfo() {
        return getPressureReportInfoUrl();
    }

    /**
     * Unlike the link getters above, this getter and the next few fall back to "" when their key
     * is unset.
     */
    synchronized public String getRemoteConfigAttentionReportInfo() {
        return getPreferences().getString("attention_report_info", "");
    }

    /**
     * Reads attention_report_info, the same value as getRemoteConfigAttentionReportInfo(). The
     * relaxation key is read by getRemoteConfigRelaxationReportInfo().
     */
    synchronized public String getRemoteConfigAttentionRelaxationReportInfo() {
        return getRemoteConfigAttentionReportInfo();
    }

    synchronized public String getRemoteConfigRelaxationReportInfo() {
        return getPreferences().getString("relaxation_report_info", "");
    }

    synchronized public String getRemoteConfigBreathCoherenceGraph() {
        return getPreferences().getString("breath_coherence_graph", "");
    }

    synchronized public String getMeditationReportInfoUrl() {
        return getPreferences().getString("meditation_report_info", "");
    }

    /** Comma-separated "1"/"0" per brainwave band legend (gamma, beta, alpha, theta, delta). */
    synchronized public String getBrainChartLegendShowList() {
        return getPreferences().getString("brain_chart_legend_show_list", "1,1,1,1,1");
    }

    /**
     * Stores the string as given; the getter's default "1,1,1,1,1" applies only while nothing is
     * stored.
     */
    synchronized public void setBrainChartLegendShowList(String value) {
        getEditor().putString("brain_chart_legend_show_list", value).apply();
    }

    /** The statistics cards' order as JSON, "" while the user has not reordered them. */
    synchronized public String getStatisticsViewOrder() {
        return getPreferences().getString("statistics_view_order", "");
    }

    /**
     * Storing "" brings back the state that the getter reports as not reordered.
     */
    synchronized public void setStatisticsViewOrder(String json) {
        getEditor().putString("statistics_view_order", json).apply();
    }

    synchronized public boolean getBooleanFlag(String key) {
        return isBooleanFlag(key);
    }

    /**
     * Returns the flag's value, not whether the key exists: an absent key and a stored false both
     * give false.
     */
    synchronized public boolean hasBooleanFlag(String key) {
        return isBooleanFlag(key);
    }

    synchronized public boolean isShareTipShown(String key) {
        return isBooleanFlag(key);
    }

    /**
     * Marks the tip under this key as shown by storing true; isShareTipShown(key) then returns
     * true.
     */
    synchronized public void setShareTipShown(String key) {
        setBooleanFlag(key);
    }

    // ---- what the meditation screens read and keep: durations, sounds, session settings ----

    /** The preset durations of the duration settings, in minutes, in the order of their index. */
    public static final int[] MEDITATION_TIME_OPTIONS = {10, 15, 20, 25, 30};

    /**
     * Exposes the raw preferences object, so callers can read keys that have no getter in this
     * class.
     */
    synchronized public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    synchronized public boolean isTipUnguideMeditation() {
        return getPreferences().getBoolean("isTipUnguideMeditation", true);
    }

    /**
     * Set by markMeditationTimeReset() and cleared at the end of refreshMeditationSettings().
     */
    synchronized public boolean getMeditationTimeIsReset() {
        return getPreferences().getBoolean("meditationTimeIsReset", false);
    }

    synchronized public boolean getMeditationTimeIsCustom() {
        return getPreferences().getBoolean("meditationTimeIsCustom", false);
    }

    /**
     * 1 when unset, which maps to 15 minutes in MEDITATION_TIME_OPTIONS.
     */
    synchronized public int getMeditationTimeSelectedIndex() {
        return getPreferences().getInt("meditationTimeSelectedIndex", 1);
    }

    /**
     * Applies what the duration settings last stored (a preset index or a custom time, see
     * TimeSelectListener and TimePickerListener; they mark the time reset) to the duration the
     * timer reads.
     */
    synchronized public void refreshMeditationSettings() {
        SharedPreferences preferences = getPreferences();
        // Does nothing unless a duration choice has been marked, so repeated calls do not rewrite
        // the duration.
        if (!getMeditationTimeIsReset()) {
            return;
        }
        boolean custom = preferences.getBoolean("meditationTimeIsCustom", false);
        // One Editor carries every change below. The custom flag, the duration and the cleared
        // reset flag are therefore applied together by a single apply().
        SharedPreferences.Editor editor = getEditor().putBoolean("is_custom_meditation_time", custom);
        if (custom) {
            // The custom duration is copied from the unguided time, which is 15 minutes while that
            // key is unset.
            editor.putInt("custom_meditation_time", getMeditationUnguideTime());
        } else {
            int index = getMeditationTimeSelectedIndex();
            // Index 2 stores 20 minutes. An index out of range, such as 5 or -1, leaves
            // meditation_time unchanged, but the reset flag is still cleared below.
            if (index >= 0 && index < MEDITATION_TIME_OPTIONS.length) {
                editor.putInt("meditation_time", MEDITATION_TIME_OPTIONS[index]);
            }
        }
        // Clearing the flag in the same batch stops the next call from applying the same choice
        // again.
        editor.putBoolean("meditationTimeIsReset", false).apply();
    }

    /** The order of the live data panels: ids 0 brainwave, 1 heart, 2 emotion, comma separated. */
    synchronized public String getMeditationViewOrder() {
        return getPreferences().getString("meditationViewOrder", "0,1,2");
    }

    synchronized public String getRemoteHeadbandWearingGuide() {
        return getHeadbandWearingGuide();
    }

    /**
     * Writes the duration directly, without touching the custom flag or the reset flag.
     */
    synchronized public void setMeditationTime(int minutes) {
        getEditor().putInt("meditation_time", minutes).apply();
    }

    /**
     * The remote guide aliases return the stored guide text, or "" when it is unset.
     */
    synchronized public String getRemoteCushionSittingGuide() {
        return getCushionSittingGuide();
    }
}
