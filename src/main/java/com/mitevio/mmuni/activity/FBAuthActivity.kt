/*
 * Signs the member in through a chain of three asynchronous steps. The Facebook login result
 * supplies an access token. The backend's login call trades that token for a token type and access
 * token. getMember, called with the joined header value, fetches the profile, which is stored
 * together with the token before MainActivity opens. A stored logged-in flag skips the whole chain
 * at launch. A step that fails or returns no usable body shows an error toast and stops there,
 * leaving the login button ready for another attempt.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.mitevio.mmuni.R
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.OauthResponse
import com.mitevio.mmuni.utils.MySharedPreference

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launcher. A member already signed in goes straight to MainActivity; anyone else signs in with
 * Facebook, whose token the backend trades for the app's own token.
 */
class FBAuthActivity : AppCompatActivity() {
    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before setContentView, so a returning member never sees the login layout. The
        // return also keeps the Facebook callback from being registered on an activity that is
        // already finishing.
        if (MySharedPreference.getLoggedStatus(this)) {
            openMain()
            return
        }
        setContentView(R.layout.activity_fb_auth)

        // The button only starts the login. Its outcome, whether success, cancel or error, arrives
        // through this callback.
        LoginManager.getInstance().registerCallback(object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                signIn(result.accessToken.token)
            }

            override fun onCancel() {
                Toasty.info(this@FBAuthActivity, "Sign-in cancelled", Toast.LENGTH_SHORT, true).show()
            }

            override fun onError(error: FacebookException) {
                Toasty.error(this@FBAuthActivity, error.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Asks for the public profile and email read permissions.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }
    }

    private fun signIn(facebookToken: String) {
        apiService.login(facebookToken).enqueue(object : Callback<OauthResponse> {
            override fun onResponse(call: Call<OauthResponse>, response: Response<OauthResponse>) {
                val oauth = response.body()
                // Both a successful HTTP status and a parsed body are required. An error status
                // with a body still counts as a failure.
                if (response.isSuccessful && oauth != null) {
                    // Joins the two parts into the Authorization value that every later call
                    // sends. For example, token_type "Bearer" and access_token "abc" give "Bearer
                    // abc".
                    storeMember(oauth.token_type + " " + oauth.access_token)
                } else {
                    Toasty.error(this@FBAuthActivity, "Sign-in failed", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<OauthResponse>, t: Throwable) {
                Log.e("e", t.message.toString())
                Toasty.error(this@FBAuthActivity, t.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    // The member is read with the new token and stored with it, so every later call carries it.
    private fun storeMember(token: String) {
        apiService.getMember(token).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                val member = response.body()?.data
                // The member is stored only when the profile arrives. A token the backend rejects
                // is therefore never saved as logged in.
                if (response.isSuccessful && member != null) {
                    // Saves the logged-in flag, the token, the member's name and the member's
                    // avatar in one call. The launch check above reads this flag.
                    MySharedPreference.setLoggedIn(this@FBAuthActivity, true, token, member.name, "", member.avatar)
                    openMain()
                } else {
                    Toasty.error(this@FBAuthActivity, "Sign-in failed", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Toasty.error(this@FBAuthActivity, t.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Used both at launch and after sign-in.
     */
    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return to it.
        finish()
    }
}
