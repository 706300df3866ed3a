/*
 * Shows one project from the values in the launching Intent: a title, a cover image and a remark
 * string that is parsed into a column of views. It also lets the user earn points by watching a
 * rewarded video ad. onCreate sets up and loads the ad, then fetches the member's point total;
 * tapping the point layout shows the ad once it has loaded. When the ad grants a reward,
 * onRewarded calls adsReward, and a successful reply runs getPoint again so the shown total
 * refreshes; closing the ad loads the next one. Both network calls send the token from
 * MySharedPreference and answer through asynchronous Retrofit callbacks.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.utils.CodeView
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Response

class ProjectActivity : AppCompatActivity(), RewardedVideoAdListener {
    /**
     * Shared Retrofit service used by both adsReward and getPoint.
     */
    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    /**
     * Assigned in onCreate; adsReward and getPoint dereference it with !!, so they depend on
     * onCreate having run first.
     */
    var pref: MySharedPreference? = null
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    private lateinit var adRequest: AdRequest
    /**
     * Point total from the latest successful getPoint, or 0 before any reply arrives.
     */
    var myPoints: Int=0
    /**
     * Passed to addView for the text, image, credit and button views that display adds; it is set
     * in onCreate before display runs.
     */
    var layoutparams: ViewGroup.LayoutParams?=null
    var member: Member?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project)
        pref= MySharedPreference

        // MobileAds is initialized before the rewarded ad instance is requested from it.
        MobileAds.initialize(this, getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder().build()
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is attached before loadAd so that the load and failure callbacks reach this
        // activity.
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()
        getPoint()
        findViewById<LinearLayout>(R.id.point_layout).setOnClickListener(View.OnClickListener {
            // If the ad has not finished loading, the tap does nothing.
            if (mRewardedVideoAd.isLoaded){
                mRewardedVideoAd.show()
            }

        })


        layoutparams=ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        val zgyi= SanZtoU(this)
        zgyi.autoTextFace(intent.getStringExtra("title"), findViewById(R.id.txt_project_name))
        // Remark markup that display turns into views under project_remark.
        var remarks:String=intent.getStringExtra("remark")
        display(remarks)



        // The profile cover is shown both while the image loads and if loading fails.
        Glide.with(this)
            .load(intent.getStringExtra("image"))
            .error(R.drawable.profile_cover)
            .placeholder(R.drawable.profile_cover)
            .into(findViewById(R.id.project_image))

    }

    private fun adsReward() {
        // Reports a watched ad to the server with the saved token; the reply body is not read.
        apiService.adsReward(pref!!.getToken(this))
            .enqueue(object : retrofit2.Callback<DefaultResponse> {
                override fun onResponse(
                    call: Call<DefaultResponse>,
                    response: Response<DefaultResponse>
                ) {
                    try {

                        if (response.isSuccessful) {

                            // Re-reads the member so the shown total includes the new credit.
                            getPoint()
                        }


                    } catch (e: Exception) {
                        // Any exception raised while handling the reply is shown as an error
                        // toast.
                        Toasty.error(
                            applicationContext,
                            e.toString(),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    // Network failures are only logged, so the shown total stays unchanged.
                    Log.e("e", t.message)
                }
            })
    }

    private fun getPoint() {
        apiService.getMember(pref!!.getToken(this))
            .enqueue(object : retrofit2.Callback<LoginResponse> {
                override fun onResponse(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    try {

                        if (response.isSuccessful) {

                            // If the body is null, !! throws here, and the catch below shows that
                            // as a toast.
                            member=response.body()!!.data
                            myPoints=member!!.amount


                            // The point view is looked up again on each reply and shows the
                            // member's amount.
                            val tv: TextView =findViewById(R.id.user_point)
                            tv.text=myPoints.toString()

                        }

                    } catch (e: Exception) {
                        Toasty.error(
                            this@ProjectActivity,
                            e.toString(),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    Log.e("e", t.message)
                }
            })

    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(
            getString(R.string.ads_reward_id),
            adRequest
        )
    }

    override fun onRewardedVideoAdLeftApplication() {
        // Leaving the app from the ad shows a warning instead of granting anything.
        Toasty.warning(this,"You can't get point because you need to watch until the end",Toast.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoAdClosed() {
        // Loads a fresh ad so that the next tap on the point layout has one to show.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {

    }

    override fun onRewarded(reward: RewardItem) {
        // The credit request and this toast are independent, so the toast appears before the
        // server replies.
        adsReward()
        Toasty.success(this,"Congratulations! You get 5 points",Toast.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // Only a toast is shown; this method does not start another load.
        Toasty.error(this,"Fail to Load Ads",Toast.LENGTH_SHORT,true).show()
    }


    override fun onRewardedVideoCompleted() {

    }



    override fun onPause() {
        super.onPause()
        // Pause, resume and destroy are forwarded to the ad instance so it follows the activity
        // lifecycle.
        mRewardedVideoAd.pause(this)
    }

    /**
     * run returns the Unit of its last call, which matches onResume's return type.
     */
    override fun onResume() = run{
        super.onResume()
        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }

    // Content is split into sections by "<<<<"; each section is "type>>>>value".
    private fun display(content:String) {
        // For example, "intro<<<<header>>>>Hi<<<<body>>>>Text" gives ["intro", "header>>>>Hi",
        // "body>>>>Text"], and trailing empty pieces are dropped.
        val sections: Array<String> = content.split("<<<<".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // Index 0 is the text before the first marker and is skipped, so content without "<<<<"
        // adds no views.
        if(sections.size>1){
            for (i in 1..sections.size - 1) {
                // A section's value follows ">>>>" and may be empty, as in "header>>>>".
                val section = sections[i].split(">>>>".toRegex())
                    .toTypedArray()
                // Section types other than the ones below are ignored. If a value itself contains
                // ">>>>", only the part before it is used.
                when (section[0]) {
                    "header" ,"body" -> {
                        val textView = TextView(this)
                        SanZtoU(this).autoTextFace(section[1], textView)
                        // Headers share the body path and differ only by a larger text size and a
                        // fixed colour.
                        if (section[0] == "header") {
                            textView.textSize = 16f
                            textView.setTextColor(Color.rgb(128, 0, 0))
                        }
                        val ll: LinearLayout =findViewById(R.id.project_remark)
                        ll.addView(textView, layoutparams)
                    }
                    "image" ->{
                        val imageView = ImageView(this)
                        imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 100)
                        // Surrounding whitespace or line breaks are trimmed so they do not become
                        // part of the URL.
                        val url =section[1].trim()
                        Glide.with(this)
                            .load(url)
                            .placeholder(R.drawable.profile_cover)
                            .error(R.drawable.profile_cover)
                            .into(imageView)

                        val ll: LinearLayout =findViewById(R.id.project_remark)

                        ll.addView(imageView, layoutparams)
                    }
                    "credit" -> {
                        val textView = TextView(this)
                        SanZtoU(this).autoTextFace(section[1], textView)
                        // Credits are set apart with a grey background and 15 px padding on each
                        // side.
                        textView.setBackgroundColor(Color.parseColor("#cecece"))
                        textView.setPadding(15,15,15,15)
                        val ll: LinearLayout =findViewById(R.id.project_remark)
                        ll.addView(textView, layoutparams)
                    }
                    "link-download" -> {
                        val button = Button(this)
                        button.text = "Download"
                        button.setBackgroundColor(Color.parseColor("#F48024"))
                        button.setTextColor(Color.parseColor("#ffffff"))
                        button.setOnClickListener(View.OnClickListener {
                            // The URI is parsed when the button is tapped and opened by whichever
                            // app handles ACTION_VIEW.
                            val uri = Uri.parse(section[1])
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)

                        })

                        val ll: LinearLayout =findViewById(R.id.project_remark)
                        ll.addView(button, layoutparams)
                    }
                    "code" -> {
                        // Every code section is shown with "java" as its language, whatever it
                        // contains, along with a copy button.
                        val codeView = CodeView.Builder(this)
                            .text(section[1])
                            .buttonText("Copy Code")
                            .buttonBgColor(Color.parseColor("#5E72E4"))
                            .buttonTextColor(Color.parseColor("#ffffff"))
                            .lang("java")
                            .build(this)

                        val ll: LinearLayout =findViewById(R.id.project_remark)

                        // Added without the shared layout params, so the CodeView keeps the layout
                        // it sets for itself.
                        ll.addView(codeView)
                    }
                }
            }
        }

    }

}
