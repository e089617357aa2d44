// Stand-in for the Facebook SDK (GraphRequest): a "/me" request answers, on the main thread, with
// the profile of the stand-in identity the token was issued for (see LoginManager.setStandInIdentity):
// id, name, email, first_name, last_name, limited to the "fields" parameter when one is set.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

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

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = buildMe();
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(this));
            }
        });
    }

    private JSONObject buildMe() {
        JSONObject me = new JSONObject();
        try {
            String userId = accessToken != null ? accessToken.getUserId() : null;
            me.put("id", userId);
            String[] identity = LoginManager.getStandInIdentity();
            if (identity == null || !identity[0].equals(userId)) {
                return me;
            }
            JSONObject all = new JSONObject();
            all.put("id", identity[0]);
            all.put("email", identity[1]);
            all.put("first_name", identity[2]);
            all.put("last_name", identity[3]);
            all.put("name", (identity[2] + " " + identity[3]).trim());
            String fields = parameters.getString("fields");
            if (fields == null) {
                me.put("name", all.get("name"));
                return me;
            }
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (all.has(name)) {
                    me.put(name, all.get(name));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
