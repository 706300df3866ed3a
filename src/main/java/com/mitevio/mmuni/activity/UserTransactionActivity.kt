/*
 * Shows a user's activity history in six swipeable tabs and lets the user earn points by watching
 * a rewarded video ad. onCreate starts loading the first ad, builds the tabs from the "position"
 * intent extra, and fetches the member's point balance using the stored token. Tapping the point
 * area plays the ad only once it has loaded. A reward posts to the server, and a successful reply
 * calls onRestart, which fetches the balance again. Closing an ad starts loading the next one, and
 * the ad object follows the activity's pause, resume and destroy.
 */
package com.mitevio.mmuni.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.ViewPagerAdapter
import com.mitevio.mmuni.fragment.FragmentUserAnswer
import com.mitevio.mmuni.fragment.FragmentUserComment
import com.mitevio.mmuni.fragment.FragmentUserEnroll
import com.mitevio.mmuni.fragment.FragmentUserLike
import com.mitevio.mmuni.fragment.FragmentUserQuestion
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.utils.MySharedPreference
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_user_transaction.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserTransactionActivity: AppCompatActivity(), RewardedVideoAdListener{

    private lateinit var mRewardedVideoAd: RewardedVideoAd
    var pref: MySharedPreference? = null
    var member: Member? = null
    /**
     * Holds the amount from the last successfully fetched member, and stays 0 until the first
     * response arrives.
     */
    var myPoints = 0
    var adapter: ViewPagerAdapter? = null
    /**
     * Created once per activity instance and shared by getPoint and adsReward.
     */
    val apiService = ApiClient.client.create(ApiInterface::class.java)

    private lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_transaction)
        pref = MySharedPreference
        val appTitle = findViewById<TextView>(R.id.app_title)
        appTitle.setText("MMUNi")

        MobileAds.initialize(
            this,
            getString(R.string.ads_app_id)
        )
        // Kept in a field so every reload in loadRewardedVideoAd reuses it, so it must be assigned
        // before the first load below.
        adRequest = AdRequest.Builder().build()
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is set before loading so that load results reach this activity.
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()

        adapter = ViewPagerAdapter(supportFragmentManager)
        // Every tab gets the same "position" extra, defaulting to 0. The same value picks the
        // opening tab below, so position 2 opens "Comments", since tabs follow addFrag order.
        adapter!!.addFrag(FragmentUserQuestion.newInstance(intent.getIntExtra("position", 0)),"Questions")
        adapter!!.addFrag(FragmentUserAnswer.newInstance(intent.getIntExtra("position", 0)),"Answers")
        adapter!!.addFrag(FragmentUserComment.newInstance(intent.getIntExtra("position", 0)),"Comments")
        adapter!!.addFrag(FragmentUserLike.newInstance(intent.getIntExtra("position", 0)),"Likes")
        adapter!!.addFrag(FragmentUserEnroll.newInstance(intent.getIntExtra("position", 0)),"Enrolls")
        adapter!!.addFrag(FragmentUserLike.newInstance(intent.getIntExtra("position", 0)),"Payments")
        viewpager.adapter = adapter
        tablayout.setupWithViewPager(viewpager)
        viewpager.setCurrentItem(intent.getIntExtra("position", 0),true)

        getPoint()

        point_layout.setOnClickListener {
            // Taps made before loading finishes, or after a failed load, do nothing.
            if(mRewardedVideoAd.isLoaded){
                mRewardedVideoAd.show()
            }
        }
    }

    private fun getPoint(){
        apiService.getMember(pref!!.getToken(this))
            .enqueue(object : Callback<LoginResponse> {
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    // A network failure is only logged, and the shown points keep their old value.
                    Log.e("e", t.message)
                }
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    // An exception, such as one from a null body through !!, becomes an error
                    // toast. An unsuccessful HTTP reply is ignored without any message.
                    try {
                        if (response.isSuccessful) {
                            member = response.body()!!.data
                            myPoints = member!!.amount
                            user_point.setText("$myPoints")
                        }
                    } catch (e: Exception) {
                        Toasty.error(this@UserTransactionActivity, e.toString(),Toasty.LENGTH_SHORT).show()
                    }
                }
            })

    }

    private fun adsReward() {
        apiService.adsReward(pref!!.getToken(this))
            .enqueue(object : Callback<DefaultResponse> {
                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    Log.e("e", t.message)
                }

                override fun onResponse(
                    call: Call<DefaultResponse>,
                    response: Response<DefaultResponse>
                ) {
                    try {
                        if (response.isSuccessful) {
                            // Calling onRestart runs getPoint again, so the label picks up the
                            // balance the server now holds.
                            onRestart()
                        }

                    } catch (e: Exception) {
                        Toasty.error(this@UserTransactionActivity.applicationContext, e.toString(), Toasty.LENGTH_SHORT).show()
                    }

                }
            })
    }

    /**
     * Runs when the activity comes back from being stopped and also after a granted reward, and
     * both cases refresh the balance.
     */
    override fun onRestart() {
        super.onRestart()
        getPoint()
    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(
            getString(R.string.ads_reward_id),
            adRequest
        )
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    /**
     * A shown ad cannot be shown again, so closing it loads a fresh one for the next tap.
     */
    override fun onRewardedVideoAdClosed() {
        loadRewardedVideoAd()
    }

    override fun onRewarded(reward: RewardItem?) {
        // The success toast appears right away, before the server replies, and its point count is
        // fixed text, not read from reward. The label changes only after getPoint returns.
        adsReward()
        Toasty.success(this, "Congratulations! You get 5 points", Toasty.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoAdLeftApplication() {
        Toasty.warning(this, "You can't get point because you need to watch until the end", Toasty.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toasty.error(this, "Fail to Load Ads", Toasty.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoCompleted() {
    }

    override fun onPause() {
        super.onPause()
        // Pause, resume and destroy are passed on to the ad instance so that it follows this
        // activity's lifecycle.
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
