/*
 * Signs the user in with Facebook and registers that login with the backend. The visible
 * placeholder button forwards clicks to the hidden SDK login button. The SDK reports back through
 * onActivityResult, which must pass the result to callbackManager so the registered callback runs.
 * On success the access token goes to the backend as a RegisterWithFacebook call, whose reply
 * replaces the stored consumer and then resets navigation to the menu. A Graph "me" request runs
 * alongside it, and only its derived picture URL is logged; cancel, error and backend failure just
 * log or do nothing.
 */
package com.lorroto.whapp.navigation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lorroto.whapp.R;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.models.Consumer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    /**
     * Created in onCreate, which runs before onCreateView registers the login callback on it and
     * before any activity result can be forwarded to it.
     */
    public CallbackManager callbackManager;
    /**
     * Assigned in onCreateView after the placeholder's listener is attached; that listener reads
     * the field only at click time, so the order is harmless.
     */
    LoginButton realFbButton;

    public LoginFragment() {
        titleResource = R.drawable.navbaricon_profil_140x44;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised here because onCreate runs before onCreateView inflates the
        // layout that contains the SDK LoginButton.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login, container, false);

        View fakeFbButton = view.findViewById(R.id.facebook_button);
        // The placeholder has no login logic of its own; clicking it behaves exactly like clicking
        // the real button.
        fakeFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realFbButton.performClick();
            }
        });

        realFbButton = (LoginButton)view.findViewById(R.id.real_facebook_button);
        realFbButton.setReadPermissions(Arrays.asList("public_profile", "user_friends"));
        // Binding the button to this fragment makes the login result arrive in this fragment's
        // onActivityResult.
        realFbButton.setFragment(this);

        // Callback registration
        realFbButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.Log(logTag, "onSuccess");
                String accessToken = loginResult.getAccessToken().getToken();
                Logger.Log("accessToken", "received");

                // api call to backend
                BackendTask backendTask = new BackendTask(true,
                        new BackendTask.TaskListener() {
                            @Override public void onFinished(APIResult result) {
                                // Expects result.data to be a JSONObject that holds a "consumer"
                                // object.
                                JSONObject jsonObject = (JSONObject) result.data;
                                Logger.Log(logTag, "Create facebook user: "+result.data);
                                try {
                                    // Read first, so a reply without it keeps the stored consumer.
                                    JSONObject consumer = jsonObject.getJSONObject("consumer");
                                    // delete all consumers
                                    Consumer.DeleteConsumer();
                                    // save one consumer
                                    Helper.SaveConsumer(consumer);
                                    // Navigation happens only after the new consumer is saved, so
                                    // the menu sees it.
                                    afterLoginChoice();
                                } catch (JSONException e) {
                                    // A reply without "consumer" ends here, skipping the delete,
                                    // the save and the navigation, so the user stays on the login
                                    // screen.
                                    e.printStackTrace();
                                }
                            }

                            @Override public void onCancelled() {

                            }

                            @Override public void onFailed(APIResult result) {

                            }
                        }
                );

                // The map names the backend class and function; token carries the Facebook access
                // token string read above.
                HashMap<String, Object> params = new HashMap<>();
                params.put("class", "Consumer");
                params.put("function", "RegisterWithFacebook");
                params.put("platform", "Android");
                params.put("udid", Helper.GetUUID());
                params.put("device", Helper.GetDeviceName());
                params.put("token", accessToken);
                // The task runs asynchronously, and the Graph request below starts without waiting
                // for it; neither result affects the other.
                backendTask.execute(params);

                // get additional info
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.i("LoginActivity", response.toString());
                                // Get facebook data from login; a failed request gives no object.
                                if (object == null) return;
                                try {
                                    String id = object.getString("id");
                                    try {
                                        // The picture URL is built from the Graph user id and is
                                        // only logged.
                                        URL profile_pic = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                                        Log.i("profile_pic", profile_pic + "");
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }

                                    // The name and gender values are discarded; getString throws
                                    // JSONException if a field is absent, which the catch below
                                    // absorbs.
                                    object.getString("name");
                                    object.getString("gender");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // The fields parameter limits the response to the three keys read in onCompleted.
                parameters.putString("fields", "id,name,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(logTag, "onError "+exception.getMessage());
            }
        });

        return view;
    }


    public void afterLoginChoice() {
        // Resetting the stack keeps Back from returning to the login screen once a consumer is
        // saved.
        thisActivity.pushFragmentAndResetStack(new MenuFragment());
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag, "Activity result: "+resultCode);

        // facebook callback
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }



}
