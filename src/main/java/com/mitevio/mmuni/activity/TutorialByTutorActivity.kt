/*
 * Shows a two-column grid of playlists for the tutor whose id and title arrive as intent extras,
 * and lets the user earn points by watching a rewarded video ad. onCreate sets up the banner and
 * rewarded ads, requests the member's point balance and starts the playlist request. Each Retrofit
 * callback then fills the shared itemList and adapter, or sets the state layout. Tapping a cell
 * opens PlaylistDetailActivity. A finished rewarded video calls adsReward, and when that succeeds
 * it calls onRestart, which re-runs getPoint to refresh the balance.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.PlaylistAdapter
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.model.Playlist
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.PlaylistResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.PaddingItemDecoration
import com.mitevio.mmuni.utils.RecyclerItemClickListener

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_language.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the rewarded video listener, so the ad SDK calls the callbacks below on this
 * activity.
 */
class TutorialByTutorActivity: AppCompatActivity(), RewardedVideoAdListener {

    /**
     * Built once per activity from the shared ApiClient; all three requests go through it.
     */
    private val apiService = ApiClient.client.create(ApiInterface::class.java)

    private lateinit var  mRewardedVideoAd: RewardedVideoAd
    /**
     * Reused for the banner and for every rewarded load, so it must be built before
     * loadRewardedVideoAd first runs.
     */
    private lateinit var adRequest: AdRequest

    /**
     * Shared by reference with the adapter; fetchData appends to it and then notifies, so
     * assigning a new list would detach it from the adapter.
     */
    var itemList: ArrayList<Playlist> = ArrayList()
    var page = 1
    var pref: MySharedPreference? = null
    var adapter: PlaylistAdapter? = null
    var id: Int? = null
    var member: Member? = null
    /**
     * Stays 0 until a getPoint response succeeds.
     */
    var myPoints: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        app_title!!.text = intent.getStringExtra("name")

        pref = MySharedPreference
        //admob
        MobileAds.initialize(this, getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()

        getPoint()

        superrecycler_tutorial.setLayoutManager(GridLayoutManager(this, 2))
        superrecycler_tutorial.addItemDecoration(PaddingItemDecoration())

        adapter = PlaylistAdapter(this, true, itemList)
        superrecycler_tutorial.adapter = adapter

        //id passed in by the launching screen
        id = intent.getIntExtra("id", 0)

        fetchData(id!!)

        //Item Click Listener
        superrecycler_tutorial!!.addOnItemTouchListener(
            RecyclerItemClickListener(applicationContext,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // position indexes itemList directly, which relies on the adapter showing
                    // itemList in the same order.
                    override fun onItemClick(view: View, position: Int) {
                        //change Activity
                        val intent = Intent(applicationContext, PlaylistDetailActivity::class.java)
                        intent.putExtra("id", itemList[position].id)
                        intent.putExtra("name", itemList[position].name)
                        startActivity(intent)
                    }
                })
        )

        point_layout.setOnClickListener {
            // Taps do nothing while no ad is loaded; new loads start only in onCreate and after an
            // ad closes.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show()
            }
        }
    }

    private fun fetchData(id: Int) {
        // The null checks on stateLayout guard the synthetic view lookup before it is used.
        if (stateLayout != null) stateLayout.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")

        apiService.getPlaylistByTutor(
            pref!!.getToken(this), id
        ).enqueue(object : Callback<PlaylistResponse>{
            override fun onResponse(
                call: Call<PlaylistResponse>,
                response: Response<PlaylistResponse>
            ) {
                if (response.isSuccessful){
                    try {
                        if (stateLayout != null) stateLayout.content()

                        // A null body makes the !! throw, and the catch turns that into the
                        // no-data state.
                        val data = response.body()!!.data
                        // Results are appended, not replaced, so a second fetchData call would
                        // show each entry twice.
                        itemList.addAll(data)
                        adapter!!.notifyDataSetChanged()
                    }catch (e: Exception){
                        if (stateLayout != null) stateLayout.infoTitle("There is No Data")
                    }
                } else if (stateLayout != null) stateLayout.infoTitle("Something was wrong")
            }

            override fun onFailure(call: Call<PlaylistResponse>, t: Throwable) {
                Log.e("e", t.message)

                if (stateLayout != null) {
                    // Falls back to the throwable's own string when it has no message.
                    stateLayout.infoTitle(t.message ?: t.toString())
                }
            }

        })
    }

    private fun getPoint(){
        apiService.getMember(pref!!.getToken(this))
            .enqueue(object : Callback<LoginResponse> {
                override fun onResponse(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    try {
                        if (response.isSuccessful){
                            // Kept in member so the whole record is available, not only the
                            // balance.
                            member = response.body()!!.data

                            myPoints = member!!.amount
                            user_point.text = "$myPoints"
                        }
                    }catch (e: Exception){

                        // Any parse or null failure is shown to the user as raw exception text.
                        Toasty.error(this@TutorialByTutorActivity, e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                // Network failure is only logged; the shown balance keeps its previous value.
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    Log.e("e", t.message)

                }
            })
    }

    private fun adsReward(){

        // Sends only the token; the server decides what the reward is.
        apiService.adsReward(pref!!.getToken(this)).enqueue(object : Callback<DefaultResponse> {

            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                try {
                    if (response.isSuccessful){
                        // Called directly to reuse its getPoint refresh of the balance.
                        onRestart()
                    }
                }catch (e: Exception){

                    Toasty.error(applicationContext, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)

            }

        })
    }

    /**
     * Refreshes the balance whenever the user returns here from another screen, and also after a
     * successful adsReward.
     */
    override fun onRestart() {
        super.onRestart()

        getPoint()
    }

    //Admob
    private fun loadRewardedVideoAd() {
        // The ad unit id comes from resources, and the request is the shared adRequest.
        mRewardedVideoAd.loadAd(getString(R.string.ads_reward_id), adRequest)
    }
    override fun onRewardedVideoAdClosed() {
        // Closing an ad always starts loading the next one, so the point button works again later.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLeftApplication() {

        // Leaving the app mid-ad only shows this warning; no reward call is made.
        Toasty.warning(this, "You can't get point because you need to watch until the end", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewarded(reward: RewardItem?) {
        // adsReward runs asynchronously, so the toast appears before the server answers. The count
        // in the text is fixed and is not read from reward.
        adsReward()
        Toasty.success(this, "Congratulations! You get 5 points", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoAdLoaded() {
        // no need
    }

    override fun onRewardedVideoAdOpened() {
        //no need
    }

    override fun onRewardedVideoStarted() {
        //no need
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // errorCode is ignored; every load failure shows the same message.
        Toasty.error(this, "Fail to Load Ads", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoCompleted() {
        // no need
    }

    override fun onPause() {
        super.onPause()
        // Pausing, resuming and destroying the rewarded ad follow the activity lifecycle, so the
        // ad object is released when the activity ends.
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
