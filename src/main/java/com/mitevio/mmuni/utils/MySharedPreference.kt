/*
 * Keeps the signed-in user's login flag, token, name, email and profile string in the private
 * preference file "save". setLoggedIn writes all five together. The getters fall back to false or
 * empty strings, so reading before any login yields a Member with empty fields rather than
 * failing. setLogout wipes the file, ends the Facebook session, opens FBAuthActivity in a new task
 * and finishes the calling activity.
 */
package com.mitevio.mmuni.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.facebook.login.LoginManager
import com.mitevio.mmuni.activity.FBAuthActivity
import com.mitevio.mmuni.model.Member

object MySharedPreference {
    private const val USER_TOKEN = "user_token"
    private const val LOGGED_IN_PREF = "logged_in_status"
    private const val USER_NAME = "user_name"
    private const val USER_PROFILE = "user_profile"
    private const val USER_EMAIL = "user_email"

    private fun getPreferences(activity: Activity): SharedPreferences {
        return activity.getSharedPreferences("save", Context.MODE_PRIVATE)
    }


    fun setLoggedIn(
        activity: Activity,
        loggedIn: Boolean,
        token: String,
        name: String,
        email: String,
        profile: String
    ) {
        val editor = getPreferences(activity).edit()
        editor.putBoolean(LOGGED_IN_PREF, loggedIn)
        editor.putString(USER_TOKEN, token)
        editor.putString(USER_NAME, name)
        editor.putString(USER_EMAIL, email)
        editor.putString(USER_PROFILE, profile)
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    fun setLogout(activity: Activity) {
        val editor = getPreferences(activity).edit()
        // clear drops every key in the file, so getLoggedStatus returns false afterwards.
        editor.clear()
        editor.apply()

        LoginManager.getInstance().logOut()
        val intent = Intent(activity.applicationContext, FBAuthActivity::class.java)
        // This flag is required because the activity is launched from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.applicationContext.startActivity(intent)
        activity.finish()
    }

    fun getLoggedStatus(activity: Activity): Boolean {
        return getPreferences(activity)
            .getBoolean(LOGGED_IN_PREF, false)
    }

    fun getToken(activity: Activity): String? {
        return getPreferences(activity)
            .getString(USER_TOKEN, "")
    }

    fun getMember(activity: Activity): Member {
        val member = Member()

        member.name = getPreferences(activity)
            .getString(USER_NAME, "")!!
        member.avatar = getPreferences(activity)
            .getString(USER_PROFILE, "")!!
        member.token = getPreferences(activity)
            .getString(USER_TOKEN, "")!!

        return member
    }
}
