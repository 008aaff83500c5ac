// Stand-in for the Facebook SDK's GraphResponse, written from the app's caller (LoginFragment).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + object + "}";
    }
}
