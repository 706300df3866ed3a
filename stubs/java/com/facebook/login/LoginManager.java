package com.facebook.login;

import android.app.Activity;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service). Sign-in succeeds at once for the
 * local test account named by the system property facebook.test.account; the property
 * facebook.test.result set to "cancel" or "error" makes it cancel or fail instead.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String result = System.getProperty("facebook.test.result", "success");
        if (result.equals("cancel")) {
            callback.onCancel();
        } else if (result.equals("error")) {
            callback.onError(new FacebookException("Facebook sign-in failed"));
        } else {
            String account = System.getProperty("facebook.test.account", "mmuni-tester");
            callback.onSuccess(new LoginResult(new AccessToken("fb-" + account)));
        }
    }

    public void logOut() {
    }
}
