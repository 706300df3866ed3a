/*
 * Shows the signed-in member's profile screen. It has a collapsing app bar whose avatar shrinks as
 * the bar scrolls, and shows the member's name, avatar, biography and points fetched from the API.
 * It also has buttons for logout, editing and the member's activity lists. onCreate sets the
 * layout, wires the toolbar, the avatar scaling and the buttons, and starts loadProfile.
 * loadProfile sends the token from MySharedPreference with getMember, fills the views from the
 * callback, and switches the optional StateLayout between loading, content and an error panel.
 */
package com.mitevio.mmuni.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.erkutaras.statelayout.StateLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.utils.MySharedPreference
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : AppCompatActivity() {
    /**
     * Filled from the getMember response, so it stays null until a successful response arrives.
     */
    var member: Member? = null
    /**
     * Set in onCreate before loadProfile runs, which reads the token through it with !!.
     */
    var pref: MySharedPreference? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        pref = MySharedPreference
        initToolbar()
        initComponent()
        val logout = findViewById<View>(R.id.btn_logout) as FloatingActionButton
        // Asks for confirmation first, and only the Yes button logs out.
        logout.setOnClickListener {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Logout")
                .setMessage("Are you sure to logout?")
                .setPositiveButton("Yes") { dialog, which ->
                    MySharedPreference.setLogout(this)
                    // Closes this screen right after setLogout so the user is not left on the
                    // profile.
                    finish()
                }
                .setNegativeButton("No") { dialog, which -> }
            alertDialog.create()
            alertDialog.show()
        }
        val edit = findViewById<View>(R.id.btn_edit) as FloatingActionButton
        edit.setOnClickListener {
            val intent = Intent(
                applicationContext,
                EditProfileActivity::class.java
            )
            startActivity(intent)
        }
        // Starts the network call. The buttons below are wired while it runs, because the result
        // arrives later through the callback.
        loadProfile()
        // Each of the six buttons below opens the same UserTransactionActivity with its own
        // position extra, from 0 for this button to 5 for the payment button.
        val ques = findViewById<View>(R.id.btn_user_ques) as FloatingActionButton
        ques.setOnClickListener {
            val intent = Intent(
                this@ProfileActivity,
                UserTransactionActivity::class.java
            )
            intent.putExtra("position", 0)
            startActivity(intent)
        }
        val ans = findViewById<View>(R.id.btn_user_ans) as FloatingActionButton
        ans.setOnClickListener {
            val intent =
                Intent(this@ProfileActivity, UserTransactionActivity::class.java)
            intent.putExtra("position", 1)
            startActivity(intent)
        }
        val cmt = findViewById<View>(R.id.btn_user_cmt) as FloatingActionButton
        cmt.setOnClickListener {
            val intent = Intent(
                this@ProfileActivity,
                UserTransactionActivity::class.java
            )
            intent.putExtra("position", 2)
            startActivity(intent)
        }
        val like = findViewById<View>(R.id.btn_user_like) as FloatingActionButton
        like.setOnClickListener {
            val intent = Intent(
                this@ProfileActivity,
                UserTransactionActivity::class.java
            )
            intent.putExtra("position", 3)
            startActivity(intent)
        }
        val tran = findViewById<View>(R.id.btn_user_tran) as FloatingActionButton
        tran.setOnClickListener {
            val intent = Intent(
                this@ProfileActivity,
                UserTransactionActivity::class.java
            )
            intent.putExtra("position", 4)
            startActivity(intent)
        }
        val payment = findViewById<View>(R.id.btn_user_payment) as FloatingActionButton
        payment.setOnClickListener {
            val intent = Intent(
                this@ProfileActivity,
                UserTransactionActivity::class.java
            )
            intent.putExtra("position", 5)
            startActivity(intent)
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The !! holds because setSupportActionBar was just given a toolbar.
        supportActionBar!!.title = "Profile"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayUseLogoEnabled(true)
    }

    private fun initComponent() {
        // Scale the avatar down as the app bar collapses
        (findViewById<View>(R.id.app_bar_layout) as AppBarLayout).addOnOffsetChangedListener { _, verticalOffset ->
            val maxScroll =
                ViewCompat.getMinimumHeight(findViewById<View>(R.id.collapsing_toolbar) as CollapsingToolbarLayout) * 2
            // The offset is 0 when the bar is fully expanded and grows negative as it collapses.
            // With a minimum height of 100 px, maxScroll is 200, so offset 0 gives 1.0, -100 gives
            // 0.5 and -200 gives 0.
            val percentage = (verticalOffset + maxScroll).toFloat() / maxScroll.toFloat()
            // Ratios below 0, from offsets past -maxScroll, are clamped to 0, so the scale never
            // turns negative and mirrors the avatar.
            findViewById<RelativeLayout>(R.id.member_avatar_layout)!!.scaleX = if (percentage >= 0) percentage else 0f
            findViewById<RelativeLayout>(R.id.member_avatar_layout)!!.scaleY = if (percentage >= 0) percentage else 0f
        }
    }

    private fun loadProfile() {
        // The StateLayout is used only if this layout contains one, so the screen still loads
        // without it.
        if (findViewById<View?>(R.id.stateLayout) != null) {
            findViewById<StateLayout>(R.id.stateLayout).loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")
        }
        val apiService = ApiClient.client.create(ApiInterface::class.java)

        // pref must already be set here, since its token is read with !! when the call is built.
        apiService.getMember(pref!!.getToken(this)).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                try {
                    val users = response.body()
                    // If the body is null, the !! here throws before isSuccessful is checked, and
                    // the catch below shows the error panel instead.
                    Log.e("profile", users!!.data.toString())
                    if (response.isSuccessful) {
                        if (findViewById<View?>(R.id.stateLayout) != null) {
                            findViewById<StateLayout>(R.id.stateLayout).content()
                        }
                        // This point is reached only for a successful response with a body, and
                        // the content state is shown before the views are filled.
                        member = response.body()!!.data
                        findViewById<TextView>(R.id.member_name)!!.text = member!!.name
                        Glide.with(applicationContext).load(
                            member!!.avatar.toString()
                        )
                            .placeholder(R.drawable.member).error(R.drawable.member)
                            .into(findViewById<CircleImageView>(R.id.member_avatar))
                        // A missing biography shows the fixed text "Unavailable" rather than an
                        // empty field.
                        if (member!!.biography == null) {
                            findViewById<TextView>(R.id.member_bio)!!.text = "Unavailable"
                        } else {
                            findViewById<TextView>(R.id.member_bio)!!.text = member!!.biography
                        }
                        // For example, an amount of 120 is shown as "120 POINTS".
                        findViewById<TextView>(R.id.member_amount)!!.text = member!!.amount.toString() + " POINTS"
                    }
                } catch (e: Exception) {
                    // Any exception while reading or showing the member lands here. The server's
                    // message is toasted only when a body was parsed.
                    val body = response.body()
                    if (body != null) {
                        Toast.makeText(
                            applicationContext,
                            body.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // The error panel replaces the loading state, so the user does not wait on the
                    // spinner after a failure.
                    if (findViewById<View?>(R.id.stateLayout) != null) {
                        findViewById<StateLayout>(R.id.stateLayout).infoImage(R.drawable.ic_image)
                            .infoTitle("Something was wrong")
                    }
                }
            }

            // Called when the request could not complete at all. It shows the same error panel as
            // the catch above, but with no toast.
            override fun onFailure(
                call: Call<LoginResponse>,
                t: Throwable
            ) {
                Log.e("e", t.message)
                if (findViewById<View?>(R.id.stateLayout) != null) {
                    findViewById<StateLayout>(R.id.stateLayout).infoImage(R.drawable.ic_image)
                        .infoTitle("Something was wrong")
                }
            }
        })
    }
}
