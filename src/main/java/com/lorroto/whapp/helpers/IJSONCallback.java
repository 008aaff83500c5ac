/*
 * A callback that receives one JSONObject as its result.
 */
package com.lorroto.whapp.helpers;

import org.json.JSONObject;

public interface IJSONCallback {
    void callback(JSONObject result);
}
