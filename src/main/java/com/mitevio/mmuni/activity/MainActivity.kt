/*
 * Runs the app's main screen. A bottom navigation bar swaps four tab fragments into one container,
 * a banner and a rewarded video ad are loaded, and the user's point balance is fetched from the
 * server and shown. onCreate sets this up in order: ads first, then the default font, the network
 * check, the tab and back stack listeners, the first Home tab and the point request. Tapping the
 * point area plays a loaded rewarded video. When the ad grants its reward the server is told, and
 * the balance is fetched again.
 */
package com.mitevio.mmuni.activity

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitevio.mmuni.R
import com.mitevio.mmuni.fragment.FragmentHome
import com.mitevio.mmuni.fragment.FragmentProject
import com.mitevio.mmuni.fragment.FragmentQuestion
import com.mitevio.mmuni.fragment.FragmentSetting
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.utils.CheckNetwork
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.BuildDefaultFont
import com.mitevio.mmuni.utils.san.zgyi.uni.DefaultFont

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), RewardedVideoAdListener {

    var fragment: Fragment? = null
    /**
     * Built once when the activity is constructed; the member and reward requests both go through
     * it.
     */
    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * Holds the last balance from getMember; stays 0 until the first successful response arrives.
     */
    var myPoints: Int = 0
    var member: Member? = null
    /**
     * Built in onCreate before loadRewardedVideoAd, which reuses it for every rewarded ad load;
     * loading earlier would throw because the lateinit is still unset.
     */
    private lateinit var adRequest: AdRequest
    var pref:MySharedPreference?=null
    var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, getString(R.string.ads_app_id))


        //Banner Ads
        adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        //Reward Ads
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is attached before the first load, so the load result and reward callbacks
        // reach this activity.
        mRewardedVideoAd.rewardedVideoAdListener = this

        loadRewardedVideoAd()

        pref = MySharedPreference

            BuildDefaultFont.setProjectDefaultFont(DefaultFont.UNICODE)

        checkInternet()

        bottom.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Back shows the tab opened before, so its title and item follow it
        supportFragmentManager.addOnBackStackChangedListener {
            // For example, Home then Project then Question gives entries "Project" and "Question &
            // Answer"; Back pops the last one, the top name becomes "Project" and the Project item
            // is checked again.
            val count = supportFragmentManager.backStackEntryCount
            // An empty stack means only the first Home screen is left, which was never pushed, so
            // "Tutorial" is shown.
            app_title.text = if (count > 0) supportFragmentManager.getBackStackEntryAt(count - 1).name else "Tutorial"
            bottom.menu.findItem(when (supportFragmentManager.findFragmentById(R.id.frame_container)) {
                is FragmentProject -> R.id.navigation_project
                is FragmentQuestion -> R.id.navigation_qa
                is FragmentSetting -> R.id.navigation_setting
                else -> R.id.navigation_tutorial
            }).isChecked = true
        }

        // The container is still empty here, so openFragment does not push this Home screen, and
        // Back from it leaves the activity.
        openFragment(FragmentHome(), "Tutorial")

        getPoint()

        point_layout.setOnClickListener {
            // Taps while no ad is loaded do nothing; another ad is requested after each one
            // closes.
            if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
            }
        }
    }



    /**
     * Each selection builds a new fragment instance, even when the current tab is chosen again,
     * and stores it and its title in the fields. True marks the item as selected; an unknown id
     * returns false.
     */
    private val mOnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {

            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_tutorial -> {
                        fragment = FragmentHome()
                        title = "Tutorial"
                        openFragment(fragment!!, title!!)
                        return true
                    }

                    R.id.navigation_project -> {
                        fragment = FragmentProject()
                        title = "Project"
                        openFragment(fragment!!, title!!)
                        return true
                    }

                    R.id.navigation_qa -> {
                        fragment = FragmentQuestion()
                        title = "Question & Answer"
                        openFragment(fragment!!, title!!)
                        return true
                    }

                    R.id.navigation_setting -> {
                        fragment = FragmentSetting()
                        title = "Setting"
                        openFragment(fragment!!, title!!)
                        return true
                    }
                }
                return false
            }

        }

    private fun openFragment(fragment: Fragment, title: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frame_container, fragment)
        // The title changes at once, while the fragment swap runs later when the committed
        // transaction executes.
        app_title!!.text = title
        // Every switch after the first Home screen goes on the back stack under its title, so Back
        // steps through earlier tabs and then leaves.
        if (supportFragmentManager.findFragmentById(R.id.frame_container) != null) transaction.addToBackStack(title)
        transaction.commit()
    }



    /**
     * The result is ignored by both callers, onCreate and onResume; only the offline banner and
     * the toast take effect.
     */
    private fun checkInternet(): Boolean {
        val network = CheckNetwork(this)
        return if (network.isInternetOn) {
            internet_status.visibility = View.GONE
            true
        } else {
            internet_status.visibility = View.VISIBLE
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show()
            false
        }
    }

    //get point from server
    private fun getPoint(){
        // The stored token identifies the user. Non-success codes are silently ignored, a null
        // body or member throws and is shown as an error toast, and network failures are only
        // logged.
        apiService.getMember(pref!!.getToken(this)).enqueue( object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                try {
                    if (response.isSuccessful) {
                        member = response.body()!!.data
                        myPoints = member!!.amount
                        user_point.text = myPoints.toString()
                    }
                } catch (e: Exception) {
                    Toasty.error(
                        this@MainActivity,
                        e.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e("e", t.message.toString())
            }
        })
    }

    private fun adsReward() {

        // Reports a finished rewarded video to the server with the stored token; whether points
        // are granted is decided by the server's status flag.
        apiService.adsReward(pref!!.getToken(this)).enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Toasty.error(applicationContext, t.toString(), Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                if (response.isSuccessful) {
                    try {
                        // A true status shows the success toast, and false shows a fixed warning
                        // message instead.
                        if (response.body()!!.status) {
                            Toasty.success(
                                this@MainActivity,
                                "Congratulations! You get 5 points",
                                Toast.LENGTH_SHORT, true
                            ).show()
                        } else {
                            Toasty.warning(
                                applicationContext,
                                "\u101a\u1014\u1031\u1037\u1000\u103c\u100a\u103a\u1037\u101b\u103e\u102f\u1037\u101b\u1014\u103a \u1021\u1001\u103d\u1004\u1037\u103a\u1021\u101b\u1031\u1038\u1000\u102f\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u1015\u103c\u102e\u104b", Toast.LENGTH_SHORT, true
                            ).show()
                        }

                        // Runs getPoint through onRestart, so the shown balance reloads after
                        // either outcome.
                        onRestart()

                    } catch (e: Exception) {
                        Toasty.error(
                            applicationContext,
                            e.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }

            }

        })
    }

    /**
     * Also runs when the activity comes back from the stopped state, so the balance is refreshed
     * each time the user returns.
     */
    override fun onRestart() {
        super.onRestart()
        getPoint()
    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ads_reward_id), adRequest)
    }

    /**
     * Called when an ad is loaded.
     */
    override fun onRewardedVideoAdLoaded() {

    }

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    override fun onRewardedVideoAdOpened() {

    }

    /**
     * Called when the rewarded video starts playing.
     */
    override fun onRewardedVideoStarted() {

    }

    /**
     * Called when the reward video has been closed.
     */
    override fun onRewardedVideoAdClosed() {
        // A rewarded ad can be shown only once, so a fresh one is requested right after each
        // close.
        loadRewardedVideoAd() // next reward ads ready for next phase
    }

    /**
     * Called when the user should be rewarded for watching a video.
     */
    override fun onRewarded(reward: RewardItem) {
        // The only path that contacts the server for a reward; closing or leaving the video early
        // does not reach here.
        adsReward()

    }

    /**
     * Called when the ad leaves the application (e.g., because the user clicked on an ad).
     */
    override fun onRewardedVideoAdLeftApplication() {
        // No server call is made here, so leaving the app through the ad earns nothing.
        Toasty.warning(
            this@MainActivity,
            "You can't get point because you need to watch until the end", Toast.LENGTH_SHORT, true
        ).show()
    }

    /**
     * Called when an ad request failed to load.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // The error code is not shown; the point area stays inactive until a later load succeeds.
        Toasty.error(
            this@MainActivity,
            "Fail to Load Ads", Toast.LENGTH_SHORT, true
        ).show()
    }

    /**
     * Called when a rewarded video completes playing.
     */
    override fun onRewardedVideoCompleted() {

    }

    override fun onPause() {
        super.onPause()
        // Pauses the rewarded ad together with the activity.
        mRewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        // Resumes the rewarded ad together with the activity.
        mRewardedVideoAd.resume(this)
        // Network state is checked again on every resume, so the offline banner follows changes
        // made while away.
        checkInternet()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the rewarded ad with the activity.
        mRewardedVideoAd.destroy(this)
    }

}
