/*
 * Runs one of six jobs, chosen by the mode given to a constructor, on three untyped slots whose
 * meaning depends on that mode. Modes 0 to 4 replay fragment lifecycle steps onto a callback,
 * store default event parameters, filter and process an event, complete a task from a Bundle call,
 * and handle an intent before completing a task. Any other mode, including the 5 set by the
 * Context constructor, probes host ports read from a config setting and sends the results as a
 * JSON report. getTestPorts and probeHost are used by that last mode.
 */
package app.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import app.data.AppInfo2;
import app.data.AppMeasurement;
import app.data.Constants;
import app.data.DefaultEventParams;
import app.data.EventHandler;
import app.data.EventRecord;
import app.data.LogUtils;
import app.data.MeasurementService;
import app.messaging.IntentHandler;
import app.report.ReportRequest;
import app.stat.NetworkLog;
import app.stat.ProbeResult;
import app.stat.ReportConfig;
import app.stat.ReportTask;
import app.stat.TestSpeedConfig;
import app.support.ArgumentOrder;
import app.tasks.TaskCompletion;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {
  // Selects which task run() performs.
  public final int swich;
  /**
   * For the probe mode the three slots hold the Context, the domain-to-port map and the
   * ReportConfig; run() casts them per mode.
   */
  public Object _this_1;
  public Object _this_0;
  public Object _this_2;

  /**
   * Leaves the port map null so run() loads it from configuration, and leaves the ReportConfig
   * slot null.
   */
  public MultiTaskRunnable(Context context) {
    swich = 5;
    _this_1 = null;
    _this_0 = context;
    _this_2 = null;
  }

  /**
   * Parses __MTA_TEST_SPEED__ as ';'-separated 'domain,port' entries; e.g. "a.com,80;b.com,x"
   * yields {a.com=80}, since "x" fails to parse. Entries without exactly two parts or with a blank
   * domain are skipped, a repeated domain keeps its last port, and a missing or blank setting
   * gives an empty map.
   */
  public Map getTestPorts() {
    Map<String, Integer> portsMap = new HashMap<String, Integer>();

    String str = null;
    try {
      // Any failure here, including a missing key or a settings object that is not a JSONObject,
      // is only logged and leaves str null.
      str = ((JSONObject) TestSpeedConfig.settings.json).getString("__MTA_TEST_SPEED__");
    } catch (Throwable e){
      TestSpeedConfig.logger.warn("can't find custom key:__MTA_TEST_SPEED__");
    }

    if(str == null || str.trim().length() == 0)
      return portsMap;

    for(String part : str.split(";")){
      String [] sub = part.split(",");
      if(sub == null || sub.length != 2)
        continue;

      String domainName = sub[0];
      if(domainName == null || domainName.trim().length() == 0)
        continue;

      Integer port;
      try {
        // Integer.valueOf does not trim, so " 80" is rejected and skipped; the domain is stored
        // untrimmed.
        port = Integer.valueOf(sub[1]);
      }catch (NumberFormatException e){
        NetworkLog.logger.error(e);
        continue;
      }
      portsMap.put(domainName, port);
    }

    return portsMap;
  }

  /**
   * Returns status 0 with latency and resolved address after a TCP connect with a 30-second
   * timeout, or status -1 on any IOException, such as an unresolvable host.
   */
  public final ProbeResult probeHost(String domain, int port) {
    ProbeResult ben = new ProbeResult();
    Socket socket = new Socket();
    try 
    {
      ben.domain = domain;
      ben.port = port;
      long curr = System.currentTimeMillis();
      InetSocketAddress inaddr = new InetSocketAddress(domain, port);
      socket.connect(inaddr,30*1000); 
      // curr is read before the InetSocketAddress is built, and that constructor resolves the
      // name, so latency covers the lookup as well as the connect.
      ben.latency = System.currentTimeMillis() - curr;
      ben.address = inaddr.getAddress().getHostAddress();
      ben.status = 0;
      socket.close();
    } 
    catch (IOException e) 
    {
      NetworkLog.logger.error(e);
      ben.status = -1;
      return ben;
    }
    finally
    { 
      // The finally close also covers the failure path; closing an already closed socket has no
      // effect.
      try
      {
        socket.close();
      }
      catch ( Throwable e)
      {
        NetworkLog.logger.error(e);
      }
    }
    return ben;
  }

@Override
public void run() {
	switch(swich){
	case 0:
		LifecycleCallback lifecycleCallback = (LifecycleCallback)_this_0;
		LifecycleFragment lifecycleFragment = (LifecycleFragment)_this_2;
		// Replays the steps the fragment has already passed: state 1 or more calls c with the
		// Bundle saved under the tag in _this_1, 2 calls e, 4 calls f, and 3 and 5 only check for
		// null. For example, state 2 gives c then e.
		if (lifecycleFragment.state > 0)
            lifecycleCallback.c(lifecycleFragment.savedState != null ? lifecycleFragment.savedState.getBundle((String) _this_1) : null);

        if (((LifecycleFragment)_this_2).state >= 2)
        	lifecycleCallback.e();

        if (((LifecycleFragment)_this_2).state >= 3)
        	Objects.requireNonNull(lifecycleCallback);

        if (((LifecycleFragment)_this_2).state >= 4)
        	lifecycleCallback.f();

        if (((LifecycleFragment)_this_2).state >= 5)
        	Objects.requireNonNull(lifecycleCallback);
		break;
	case 1:
		EventHandler eventHandler = (EventHandler) _this_0;
		AppInfo2 nl = (AppInfo2) _this_1;
		Bundle evbundle = (Bundle)_this_2;
	    AppMeasurement appMeasurement = eventHandler.service.getStorage();
	    String appIdhash = nl.appId;
	    Bundle evparam = evbundle;

	    appMeasurement.checkThread();
	    appMeasurement.checkInitialized();
	    // The Bundle is wrapped with the fixed values "", "dep" and 0L, serialized, and stored as
	    // the parameters column for the app id.
	    final DefaultEventParams dpev = new DefaultEventParams((MeasurementService) appMeasurement.owner, "", appIdhash, "dep", 0L, evparam);

	    byte[] by = appMeasurement.getSerializer().encode(dpev).toBytes();
	    appMeasurement.getLogger().verbose.logArgs("Saving default event parameters, appId, data size", appMeasurement
	        .getFormatter().describe(appIdhash), by.length);

	    final ContentValues cvs = new ContentValues();
	    cvs.put("app_id", appIdhash);
	    cvs.put("parameters", by);

	    try {
	      SQLiteDatabase sqLiteDatabase = appMeasurement.getDatabase();

	      // Conflict algorithm 5 is CONFLICT_REPLACE, so a row that clashes with a unique
	      // constraint is replaced; -1 reports an insert error that did not throw.
	      long result = sqLiteDatabase.insertWithOnConflict("default_event_params", null, cvs, 5);

	      if (result == -1L) {
	        appMeasurement.getLogger().error.logArg("Failed to insert default event parameters (got -1). appId", LogUtils.forLog(appIdhash));
	      }

	    } catch (SQLiteException ex) {
	      appMeasurement.getLogger().error.logArgs("Error storing default event parameters. appId", LogUtils.forLog(appIdhash), ex);
	    }
		break;
	case 2:
		EventRecord eventRecord2 = (EventRecord)_this_0;
	    AppInfo2 nl2 = (AppInfo2)_this_1;
	    EventHandler eventHandler2 = (EventHandler)_this_2;
	    boolean ad = false;
	    // A _cmp event with non-empty params whose _cis value is "referrer broadcast" or "referrer
	    // API" counts as a referrer event.
	    if ("_cmp".equals(eventRecord2.name) && eventRecord2.params != null && eventRecord2.params.values.size() != 0) {
	      String string = eventRecord2.params.getStringParam("_cis");

	      if (!TextUtils.isEmpty(string) && ("referrer broadcast".equals(string) || "referrer API".equals(string))) {
	        ad = true;
	      }
	    }
	    EventRecord eventRecord = eventRecord2;
	    boolean ad2 = ad;
	    if (ad2 && eventHandler2.service.environment.flags.isEnabled(nl2.appId, Constants.FILTER_REFERRER_EVENTS)) {
	      eventHandler2.service.getLogger().debug.logArg("Event has been filtered ", eventRecord2.toString());
	      // When the flag is on for the app, the same params, origin and timestamp are processed
	      // under the name _cmpx; either way the event is processed after ensureReady.
	      eventRecord = new EventRecord("_cmpx", eventRecord2.params, eventRecord2.origin, eventRecord2.timestamp);
	    }
	    ((EventHandler)_this_2).service.ensureReady();
	    ((EventHandler)_this_2).service.processEvent(eventRecord, nl2);
		break;
	case 3:
		com.google.firebase.iid.z zsg = (com.google.firebase.iid.z)_this_0;
	    Bundle gzeth = (Bundle) _this_1;
	    TaskCompletion wt = (TaskCompletion)_this_2;
	    try {
	        // Completes the task with the value of zsg.c.a for the Bundle, or with its
	        // IOException; other exceptions leave the task unset.
	        wt.setResult(zsg.c.a(gzeth));
	      } catch (IOException e) {
	        wt.setException(e);
	      }
		break;
	case 4:
		IntentHandler intentHandler = (IntentHandler)_this_0;
	    Intent h = (Intent)_this_1;
	    TaskCompletion completes = (TaskCompletion)_this_2;

	    try {
	      intentHandler.handleIntent(h);
	    } finally {
	      // Completing in finally finishes the task even when handleIntent throws, though that
	      // exception still leaves run().
	      completes.setResult(null);
	    }
		break;
	default:
		try {
	      // The loaded map, even an empty one, is kept in the slot, so later runs of this instance
	      // do not read the setting again.
	      if(_this_1 == null)
	        _this_1 = getTestPorts();
	      if(_this_1 == null || ((Map)_this_1).size() == 0) {
	        NetworkLog.logger.debug("empty domain list.");
	        return;
	      }
	      JSONArray flowArray = new JSONArray();
	      for(Map.Entry<String, Integer> entry : ((Map<String,Integer>)_this_1).entrySet()){
	        String domainstr = entry.getKey();
	        if(domainstr == null || domainstr.length() == 0) {
	          NetworkLog.logger.warn("empty domain name.");
	          continue;
	        }
	        Integer port = entry.getValue();
	        if(port == null) {
	          NetworkLog.logger.warn("port is null for " + domainstr);
	          continue;
	        }
	        // Hosts are probed one after another, each taking up to 30 seconds. An exception such
	        // as IllegalArgumentException for a port above 65535 falls to the outer catch and
	        // drops the whole report.
	        ProbeResult probe = probeHost(entry.getKey(), entry.getValue());
	        flowArray.put(probe.toJson());
	      }

	      // A report is sent only when at least one host was probed, carrying the JSON array of
	      // the probe results as its content.
	      if(flowArray.length() != 0){
	        ReportRequest requestHelp = new ReportRequest((Context)_this_0,
	            NetworkLog.resolveId((Context)_this_0, (ReportConfig)_this_2),
	            (ReportConfig)_this_2);
	        requestHelp.content = flowArray.toString();
	        new ReportTask(requestHelp).execute();
	      }
		}catch (Throwable nothandleit){NetworkLog.logger.error(nothandleit);}
		break;
	}
	
}

  /**
   * Takes the slots in the order 2, 0, 1; e.g. new MultiTaskRunnable(a, b, c, 4) sets _this_2 = a,
   * _this_0 = b, _this_1 = c.
   */
  public MultiTaskRunnable(Object value2, Object value0, Object value1, int mode) {
    swich = mode;
    _this_2 = value2;
    _this_0 = value0;
    _this_1 = value1;
  }

  // The last parameter only selects this argument order.
  public MultiTaskRunnable(Object value0, Object value1, Object value2, int mode, ArgumentOrder order) {
    swich = mode;
    _this_0 = value0;
    _this_1 = value1;
    _this_2 = value2;
  }
}
