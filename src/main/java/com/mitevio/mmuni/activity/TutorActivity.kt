/*
 * Shows a three-column grid of tutors fetched from the API with the stored token, and shows the
 * user's point balance beside a rewarded video ad. Tapping a tile opens TutorialByTutorActivity
 * with that tutor's id and name. Tapping the point layout plays the ad if it has loaded. A reward
 * posts a credit request, then re-reads the balance through onRestart and getPoint. A banner ad is
 * loaded once in onCreate, and the rewarded ad instance follows the activity's pause, resume and
 * destroy.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.erkutaras.statelayout.StateLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.TutorAdapter
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.model.Tutor
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.TutorResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.PaddingItemDecoration
import com.mitevio.mmuni.utils.RecyclerItemClickListener

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_language.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TutorActivity : AppCompatActivity(), RewardedVideoAdListener, SwipeRefreshLayout.OnRefreshListener, SwipeDismissRecyclerViewTouchListener.DismissCallbacks {

    /**
     * One client instance serves the tutor, member and reward requests, and it is created when the
     * activity is constructed.
     */
    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    var adapter: TutorAdapter? = null
    /**
     * The adapter holds this same list instance, and the click handler indexes it by adapter
     * position, so list order must match what the grid shows.
     */
    var itemList: ArrayList<Tutor> = arrayListOf()
    private lateinit var adRequest: AdRequest
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    var member: Member? = null
    /**
     * Copied from the member's amount in getPoint and shown in user_point.
     */
    var myPoints: Int = 0
    var page: Int = 1
    var pref: MySharedPreference? = null
    override fun onRefresh() {
        TODO("not implemented")
    }

    override fun onDismiss(recyclerView: RecyclerView, reverseSortedPositions: IntArray) {
        TODO("not implemented")
    }

    override fun canDismiss(position: Int): Boolean {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        // Every request reads its token through pref with a non-null assertion, so this assignment
        // must come before getPoint and fetchData.
        pref = MySharedPreference
        app_title.text = "Authors"
        MobileAds.initialize(this, getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is attached before the first load so that load, reward and close callbacks
        // reach this activity.
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()
        getPoint()
        superrecycler_tutorial.setLayoutManager(GridLayoutManager(this, 3))
        superrecycler_tutorial.addItemDecoration(PaddingItemDecoration())
        // The adapter is handed itemList itself, so a later addAll followed by
        // notifyDataSetChanged is enough to show new rows.
        adapter = TutorAdapter(this, itemList)
        superrecycler_tutorial.adapter = adapter
        fetchData(1)
        superrecycler_tutorial.addOnItemTouchListener(RecyclerItemClickListener(applicationContext, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(applicationContext, TutorialByTutorActivity::class.java)
                // The clicked position indexes itemList directly; for example, position 4 is the
                // middle tile of the second row in the three-column grid.
                intent.putExtra("id", itemList[position].id)
                intent.putExtra("name", itemList[position].name)
                startActivity(intent)
            }
        }))
        point_layout.setOnClickListener {
            // A tap before the ad has loaded does nothing; a new ad is requested in
            // onRewardedVideoAdClosed after each viewing.
            if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
            }
        }
    }

    private fun fetchData(page: Int) {
        // The synthetic stateLayout property is touched only when the inflated layout actually
        // contains that view.
        if (findViewById<StateLayout>(R.id.stateLayout) != null) {
            stateLayout.loading()
        }
        apiService.getTutor(pref!!.getToken(this), page).enqueue(object : Callback<TutorResponse> {
            override fun onResponse(call: Call<TutorResponse>?, response: Response<TutorResponse>?) {
                // Only a successful response moves the state layout from loading to content.
                if (response!!.isSuccessful) {
                    if (findViewById<StateLayout>(R.id.stateLayout) != null) {
                        stateLayout.content()
                    }
                    try {
                        val data = response.body()!!.data
                        // Results are appended rather than replacing the list, so each further
                        // call adds its tutors after the existing entries.
                        itemList.addAll(data)
                        adapter!!.notifyDataSetChanged()

                    } catch (e: Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<TutorResponse>?, t: Throwable?) {
                Log.e("e", t!!.message)
            }
        })
    }

    private fun getPoint() {
        apiService.getMember(pref!!.getToken(this)).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>?, response: Response<LoginResponse>?) {
                try {
                    if (response!!.isSuccessful) {
                        // A missing body makes the non-null assertion throw, and the catch below
                        // reports that as an error toast.
                        member = response.body()!!.data
                        myPoints = member!!.amount
                        user_point.text = myPoints.toString()
                    }
                } catch (e: java.lang.Exception) {
                    Toasty.error(this@TutorActivity, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>?, t: Throwable?) {
                Log.e("e", t!!.message)
            }

        })
    }

    private fun adsReward() {
        // Asks the server to credit the reward for the current token; the displayed balance
        // changes only after the follow-up getPoint succeeds.
        apiService.adsReward(pref!!.getToken(this)).enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(call: Call<DefaultResponse>?, response: Response<DefaultResponse>?) {
                try {
                    if (response!!.isSuccessful) {
                        // Refreshes the displayed points
                        onRestart()
                    }
                } catch (e: java.lang.Exception) {
                    Toasty.error(applicationContext, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<DefaultResponse>?, t: Throwable?) {
                Log.e("e", t!!.message)
            }

        })
    }

    /**
     * Runs both when the user returns from another activity and when adsReward calls it directly,
     * so the balance is re-read in both cases.
     */
    override fun onRestart() {
        super.onRestart()
        getPoint()
    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ads_reward_id), adRequest)
    }

    override fun onRewardedVideoAdClosed() {
        // Loads the next rewarded ad as soon as one is closed, so the following tap on the point
        // layout has an ad ready.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLeftApplication() {
        Toasty.warning(this, "You can't get point because you need to watch until the end", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {
    }

    /**
     * The toast's point count is fixed text and is not read from reward; the balance is
     * credited by adsReward and re-read once that request succeeds.
     */
    override fun onRewarded(reward: RewardItem?) {
        // The credit request is sent before the toast is shown, and the two do not depend on each
        // other's result.
        adsReward()
        Toasty.success(this, "Congratulations! You get 5 points", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toasty.error(this, "Fail to Load Ads", Toast.LENGTH_SHORT, true).show()
    }

    override fun onRewardedVideoCompleted() {
    }

    override fun onPause() {
        super.onPause()
        // Forwards the activity's pause to the rewarded ad instance, and onResume and onDestroy
        // forward their lifecycle events the same way.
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
