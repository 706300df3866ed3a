/*
 * Shows one playlist's details (cover image, title, language, description, price, author stats and
 * tutorial list) and lets the user enroll or earn points by watching a rewarded video ad. onCreate
 * loads the member's points, prepares the rewarded ad, then requests the playlist by the "id"
 * intent extra; the response fills the views, rebuilds the tutorial adapter and wires the tutor
 * and enroll buttons. A confirmed enrollment, or a finished ad reward, calls onRestart, which
 * fetches the playlist and points again so the screen reflects the new state. Every request sends
 * the token read through pref, so pref must be set before any of them.
 */
package com.mitevio.mmuni.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.erkutaras.statelayout.StateLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.TutorialAdapter
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.model.Tutorial
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.PlaylistDetailResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_playlist_detail.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Listens to its own rewarded video ad, so the ad's callbacks drive the point reward and the
 * reloading of the next ad.
 */
class PlaylistDetailActivity : AppCompatActivity(), RewardedVideoAdListener {
    /**
     * Built once in onCreate and reused by every loadRewardedVideoAd call.
     */
    private lateinit var adRequest: AdRequest
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * Created when the activity is constructed and shared by all four requests.
     */
    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    /**
     * Reused across refreshes; each successful fetch clears it before refilling, so a reload does
     * not append duplicate tutorials.
     */
    var itemList = ArrayList<Tutorial>()
    /**
     * Replaced with a new TutorialAdapter on every successful fetch, built with the enroll flag of
     * that response.
     */
    var adapter: TutorialAdapter? = null
    /**
     * All requests dereference this with !!, so it must be assigned before getPoint or fetchData
     * runs.
     */
    var pref : MySharedPreference?=null
    var member: Member? = null
    /**
     * Filled from the member's amount by getPoint and shown in user_point.
     */
    var myPoints: Int = 0

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist_detail)

        // Must come before getPoint and fetchData below, which read the token through pref.
        pref = MySharedPreference

        getPoint()

        MobileAds.initialize(this,getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder().build()
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        // Loading starts now so that a tap on point_layout can show an ad once it has loaded.
        loadRewardedVideoAd()

        // A missing extra falls back to 0, which is still sent to the server as the playlist id.
        val playlist_id = intent.getIntExtra("id",0)
        fetchData(playlist_id)
        app_title!!.text = intent.getStringExtra("name")
        // the original (doubled) price is shown crossed out
        original_price.paintFlags = original_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tutorialListView.layoutManager = LinearLayoutManager(this)
        tutorialListView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Taps before the ad has finished loading are ignored rather than queued.
        point_layout.setOnClickListener {
            if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
            }
        }
    }

    /**
     * Reports a completed ad view to the server; on a successful response it calls onRestart so
     * the new point total and playlist state are fetched again.
     */
    private fun adsReward() {
        apiService.adsReward(pref!!.getToken(this)).enqueue(object: Callback<DefaultResponse> {
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                try {
                    if (response.isSuccessful) {
                        onRestart()

                    }
                } catch (e: Exception) {
                    Toasty.error(applicationContext, "" + e, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
            }
        })
    }

    /**
     * Besides the system calling it, the enroll and ad-reward callbacks call this directly to
     * reload both the playlist and the point total.
     */
    override fun onRestart() {
        super.onRestart()
        fetchData(intent.getIntExtra("id",0))
        getPoint()
    }

    private fun fetchData(playlist_id: Int) {
        // The loading message is only set when the inflated layout contains the state layout.
        if (findViewById<StateLayout?>(R.id.stateLayout) != null) {
            stateLayout!!.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")
        }
        val call = apiService.getPlaylistDetail(pref!!.getToken(this), playlist_id)
        call.enqueue(object : Callback<PlaylistDetailResponse> {
            override fun onResponse(call: Call<PlaylistDetailResponse>, response: Response<PlaylistDetailResponse>) {
                if (response.isSuccessful) {
                    try {
                        if (findViewById<StateLayout?>(R.id.stateLayout) != null) {
                            stateLayout!!.content()
                        }
                        Log.e("data","${response.body()!!.data}")
                        val data = response.body()!!.data
                        // The image field is appended to a fixed base URL; the author avatar below
                        // uses the same base.
                        Glide.with(this@PlaylistDetailActivity).load("https://courses.example/images/"+data!!.image).into(course_detail_image)
                        // Title, language title and description are each passed with their target
                        // view to SanZtoU.autoTextFace rather than set directly.
                        SanZtoU(this@PlaylistDetailActivity).autoTextFace(data!!.name, course_detail_title!!)
                        SanZtoU(this@PlaylistDetailActivity).autoTextFace(data!!.language!!.title, course_detail_category!!)

                        SanZtoU(this@PlaylistDetailActivity).autoTextFace(data!!.description, course_detail_description!!)
                        // A price of 0 shows FREE and hides the struck-out price; otherwise, for
                        // example, price 50 shows "50 POINT" with "100 POINT" crossed out, the
                        // shown original being double the price.
                        if(data!!.price == 0){
                            course_price!!.text = "FREE"
                            original_price!!.visibility = View.GONE
                        }else{
                            course_price!!.text = data!!.price.toString()+" POINT"
                            original_price!!.text = (data!!.price?.times(2)).toString()+" POINT"
                        }


                        author_name.text = "Created By "+data!!.author!!.name
                        student_enroll.text = data!!.author!!.student_enroll.toString()+" students"
                        course_total.text = data!!.author!!.course_total.toString()+" courses"
                        Glide.with(this@PlaylistDetailActivity).load("https://courses.example/images/"+data!!.author!!.avatar).into(author_profile!!)

                        // Opens the tutor's list using the same "id" and "name" extra keys this
                        // activity reads, filled with the author's id and name.
                        btn_tutor_more.setOnClickListener(object:View.OnClickListener{
                            override fun onClick(v: View?) {
                                val intent = Intent(applicationContext, TutorialByTutorActivity::class.java)
                                intent.putExtra("id",data!!.author.id)
                                intent.putExtra("name",data!!.author.name)
                                startActivity(intent)
                            }
                        })
                        itemList.clear()
                        itemList.addAll(data!!.tutorial!!)
                        // Enrolled users get the buy layout hidden and an adapter built with true;
                        // others get an adapter built with false.
                        if(data!!.enroll){
                            layout_buy.visibility = View.GONE
                            adapter = TutorialAdapter(this@PlaylistDetailActivity, true, itemList)
                        }else {
                            adapter = TutorialAdapter(this@PlaylistDetailActivity, false, itemList)
                        }
                        // The adapter is new and is attached right after, so the list shows the
                        // refilled itemList.
                        adapter!!.notifyDataSetChanged()
                        tutorialListView.adapter = adapter

                        // Enrollment only goes ahead after the user confirms; "No" just closes the
                        // dialog.
                        btn_enroll.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                val builder = AlertDialog.Builder(this@PlaylistDetailActivity)
                                builder.setTitle("Enroll For "+data.name)
                                    .setMessage("Are you sure to enroll "+data.name)
                                    .setPositiveButton("Yes", DialogInterface.OnClickListener { dialogInterface, i ->
                                        enroll(data.id)
                                    })
                                    .setNegativeButton("No", DialogInterface.OnClickListener { dialogInterface, i ->

                                    })
                                builder.create()
                                builder.show()
                            }
                        })
                    } catch (e: Exception) {
                        // Any exception while filling the views ends the update there and shows it
                        // in a toast, so views after the failing step keep their earlier values.
                        Toast.makeText(this@PlaylistDetailActivity, "catch - $e", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A non-success HTTP status shows the error title in the state layout instead
                    // of content.
                    stateLayout!!.infoTitle("Something was wrong")
                }
            }

            // Network or conversion failures are logged, shown in the state layout and shown as a
            // toast.
            override fun onFailure(call: Call<PlaylistDetailResponse>, t: Throwable) {
                Log.e("e", t.message)
                stateLayout!!.infoTitle("Something was wrong")
                Toast.makeText(this@PlaylistDetailActivity, "fail - $t", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Asks the server to enroll the user in the given playlist; a true status reloads the screen
     * through onRestart, while a false status shows the server's message. The status is only
     * examined when the state layout is found.
     */
    internal fun enroll(playlist_id:Int?) {
        if (findViewById<StateLayout?>(R.id.stateLayout) != null) {
            stateLayout!!.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")
        }
        // A null id throws here, before any request is sent.
        val call = apiService.enroll(pref!!.getToken(this), playlist_id!!)
        call.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                if (response.isSuccessful) {
                    try {
                        if (findViewById<StateLayout?>(R.id.stateLayout) != null) {
                            stateLayout!!.content()
                            if(response.body()!!.status){
                                onRestart()
                            }else{
                                Toast.makeText(this@PlaylistDetailActivity,response.body()!!.message,Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this@PlaylistDetailActivity, "catch - $e", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    stateLayout!!.infoTitle("Something was wrong")
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
                stateLayout!!.infoTitle("Something was wrong")
                Toast.makeText(this@PlaylistDetailActivity, "fail - $t", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Fetches the current member and shows its amount as the user's points; failures are only
     * logged or shown as an error toast, leaving the previous value on screen.
     */
    private fun getPoint() {
        apiService.getMember(pref!!.getToken(this)).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                try {
                    if (response.isSuccessful) {
                        member = response.body()!!.data
                        myPoints = member!!.amount
                        user_point!!.text = myPoints.toString()
                    }
                } catch (e: Exception) {
                    Toasty.error(this@PlaylistDetailActivity, "" + e, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e("e", t.message)
            }
        })
    }

    /**
     * Called at start and again after every close, so a fresh ad is loading for the next tap on
     * point_layout.
     */
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(resources.getString(R.string.ads_reward_id), adRequest)
    }
    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoAdClosed() {
        loadRewardedVideoAd()
    }

    /**
     * Leaving the app while the ad plays triggers only a warning toast; no reward is reported
     * here.
     */
    override fun onRewardedVideoAdLeftApplication() {
        Toasty.warning(this,"You can't get point because you need to watch until the end",Toast.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoCompleted() {

    }

    override fun onRewardedVideoAdLoaded() {
    }

    /**
     * The success toast is shown right away, before the server has answered adsReward.
     */
    override fun onRewarded(reward: RewardItem?) {
        adsReward()
        Toasty.success(this,"Congratulations! You get 5 points",Toast.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoStarted() {

    }

    /**
     * Only a toast is shown; no new load is started here, so a later load happens only through
     * onRewardedVideoAdClosed or a new onCreate.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toasty.error(this,"Fail to Load Ads",Toast.LENGTH_SHORT,true).show()
    }

    /**
     * The rewarded ad instance is paused, resumed and destroyed together with the activity's
     * lifecycle.
     */
    override fun onPause() {
        super.onPause()
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }

}
