/*
 * Declares the calls a bound remote service accepts, as an Android IInterface whose methods may
 * each throw RemoteException when the cross-process call fails. Most calls take an AppMetadata
 * naming the calling app, covering event and bundle logging, user properties, conditional user
 * properties, session start and end, data reset and listener registration.
 */
package app.data;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface RemoteSessionService extends IInterface {
    void endSession(AppMetadata metadata) throws RemoteException;

    String getAppInstanceId(AppMetadata metadata) throws RemoteException;

    /**
     * Keyed by an explicit appId string, where the variant below takes the app from AppMetadata
     * instead.
     */
    List<ConditionalUserProperty> getConditionalUserProperties(String appId, String origin, String name) throws RemoteException;

    List<ConditionalUserProperty> getConditionalUserPropertiesByApp(String origin, String name, AppMetadata metadata) throws RemoteException;

    /**
     * Returns raw bytes for one event parcel and app id rather than a parsed result.
     */
    byte[] getDataBytes(EventParcel event, String appId) throws RemoteException;

    List<UserProperty> getUserProperties(String origin, String name, boolean includeAll, AppMetadata metadata) throws RemoteException;

    /**
     * Same split as the conditional property lookups: an appId string here, AppMetadata in the
     * variant above.
     */
    List<UserProperty> getUserPropertiesByApp(String appId, String origin, String name, boolean includeAll) throws RemoteException;

    void logBundle(Bundle bundle, AppMetadata metadata) throws RemoteException;

    void logEvent(EventParcel event, AppMetadata metadata) throws RemoteException;

    void onSessionEvent(long time, String key, String value, String appId) throws RemoteException;

    void registerListener(AppMetadata metadata) throws RemoteException;

    void resetData(AppMetadata metadata) throws RemoteException;

    void setConditionalUserProperty(ConditionalUserProperty property, AppMetadata metadata) throws RemoteException;

    void setUserProperty(UserProperty property, AppMetadata metadata) throws RemoteException;

    void startSession(AppMetadata metadata) throws RemoteException;
}
