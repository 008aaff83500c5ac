/*
 * Wraps the backend's JSON reply in public fields. Keys are read in a fixed order inside one try
 * block, so the first missing or mistyped key leaves that field and every later one at its default
 * (0 or null). isSuccess checks result == 1 and isError checks result == 0, so a result of 2 is
 * neither.
 */
package com.lorroto.whapp.helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class APIResult {

    public int error_code;

    public int result;
    public String error;
    public Object data;
    public String header;
    public int show_error;

    public APIResult(JSONObject jsonObject) {
        try {
            result = jsonObject.getInt("result");
            error_code = jsonObject.getInt("error_code");
            error = jsonObject.getString("error");
            data = jsonObject.get("data");
            header = jsonObject.getString("header");
            show_error = jsonObject.getInt("show_error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return result == 1;
    }

    public boolean isError() {
        return result == 0;
    }
}
