// Stand-in for the Facebook SDK's GraphRequest, written from the app's caller (LoginFragment).
// Only the "me" request exists. There is no network: executeAsync answers on the main looper
// from the access token's own data, "id" being its user id and the other fields those the login
// result carried (CallbackManager.EXTRA_FIELDS). A "fields" parameter (comma separated) limits
// the answer to the fields named, as the Graph API does; "id" is always given when known.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        final JSONObject object = new JSONObject();
        try {
            if (accessToken != null) {
                String fields = parameters.getString("fields");
                List<String> wanted = fields == null ? null : Arrays.asList(fields.replace(" ", "").split(","));
                Bundle known = accessToken.getFields();
                for (String key : known.keySet()) {
                    if (wanted == null || wanted.contains(key)) {
                        object.put(key, known.getString(key));
                    }
                }
                if (accessToken.getUserId() != null) {
                    object.put("id", accessToken.getUserId());
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(object, new GraphResponse(object));
                }
            }
        });
    }
}
