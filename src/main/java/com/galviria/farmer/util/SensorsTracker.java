/*
 * Sends a named event to Sensors, with each map entry becoming a string property of the event.
 */
package com.galviria.farmer.util;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands events to the Sensors SDK.
 */
public class SensorsTracker {
  public static void track(String event, Map<String, String> properties) {
    SensorsDataAPI.sharedInstance().track(event, new JSONObject(properties));
  }
}
