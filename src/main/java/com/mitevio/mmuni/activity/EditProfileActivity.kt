/*
 * Loads the signed-in member with the stored token and fills the name and biography fields. Save
 * posts both fields back with the same token. The screen closes only when the reply has a body
 * whose status is true. Any other reply, or a network failure, shows a toast and leaves the form
 * open for another try.
 */
package com.mitevio.mmuni.activity

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.mitevio.mmuni.R
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.utils.MySharedPreference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Edits the member's name and biography at the backend.
 */
class EditProfileActivity : AppCompatActivity() {
    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    /**
     * Set in onCreate before any request is built; each pref!! below relies on that order.
     */
    var pref: MySharedPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        pref = MySharedPreference
        val name = findViewById<EditText>(R.id.ed_name)
        val biography = findViewById<EditText>(R.id.ed_biography)

        apiService.getMember(pref!!.getToken(this)).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                // A reply without a body or without data returns early and leaves both fields as
                // laid out. A missing biography becomes an empty field.
                val member = response.body()?.data ?: return
                name.setText(member.name)
                biography.setText(member.biography ?: "")
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e("e", t.message.toString())
            }
        })

        // The fields are read when the button is clicked, so whatever the member typed after the
        // prefill is what gets sent.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            apiService.updateProfile(pref!!.getToken(this), name.text.toString(), biography.text.toString())
                .enqueue(object : Callback<DefaultResponse> {
                    override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                        val body = response.body()
                        // Prefers the backend's own message and falls back to the HTTP status text
                        // when the body could not be read.
                        Toast.makeText(applicationContext, body?.message ?: response.message(), Toast.LENGTH_SHORT).show()
                        // Finishing only on a true status keeps the form open when the backend
                        // declines the update.
                        if (body != null && body.status) {
                            finish()
                        }
                    }

                    override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                        Toast.makeText(applicationContext, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
