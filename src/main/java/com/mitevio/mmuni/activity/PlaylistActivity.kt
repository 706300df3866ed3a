/*
 * Shows a two-column, paged grid of playlists for the id passed in the intent, along with the
 * user's point balance and a rewarded video ad that earns points. onCreate reads the "id" extra,
 * then fetches page 1 and the member's points. Scrolling near the end raises pageCount and fetches
 * the next page, which is appended to the itemList shared with the adapter, until the server's
 * meta.last_page equals pageCount. A reward triggers adsReward, and its success calls onRestart,
 * which re-reads the points through getPoint. The rewarded ad instance follows the activity's
 * pause, resume and destroy calls.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.malinskiy.superrecyclerview.OnMoreListener
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.PlaylistAdapter
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.model.Meta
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

class PlaylistActivity : AppCompatActivity(), RewardedVideoAdListener,
    SwipeRefreshLayout.OnRefreshListener,
    SwipeDismissRecyclerViewTouchListener.DismissCallbacks {



    val apiService = ApiClient.client.create(ApiInterface::class.java)
    /**
     * The adapter holds this same list, so rows appended here show after notifyDataSetChanged, and
     * the click listener reads items by position directly from it.
     */
    var itemList: ArrayList<Playlist> = ArrayList()
    var adapter: PlaylistAdapter? = null
    /**
     * This is the 1-based number of the last page requested. The more listener raises it before
     * each fetch, and fetchData compares it with meta.last_page.
     */
    var pageCount : Int = 1
    var pref: MySharedPreference? = null
    var _id: String? = null
    var member: Member? = null
    val meta: Meta? = null
    var myPoints = 0
    /**
     * Both are assigned in onCreate before any callback can use them, and adRequest is reused for
     * every rewarded ad load.
     */
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    private lateinit var adRequest : AdRequest


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)


        val title = findViewById<TextView>(R.id.app_title)
        title.text = intent.getStringExtra("title")

        pref = MySharedPreference

        MobileAds.initialize(this,getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // The listener is attached before the first load, so load success or failure reaches this
        // activity's callbacks.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()

        superrecycler_tutorial.setLayoutManager(GridLayoutManager(this,2))
        superrecycler_tutorial.addItemDecoration(PaddingItemDecoration())
        adapter = PlaylistAdapter(this,true,itemList)

        superrecycler_tutorial.setAdapter(adapter)

        // A missing extra makes the !! throw, and a non-numeric one makes toInt throw
        // NumberFormatException, both before any request is sent.
        _id = intent.getStringExtra("id")
        Log.e("ID",_id)
        fetchData(_id!!.toInt(),pageCount)
        getPoint()

        superrecycler_tutorial.addOnItemTouchListener(
            RecyclerItemClickListener(
                applicationContext,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // The position indexes itemList, whose order is the order in which the pages
                    // arrived, so the detail screen gets the id and name of the tapped cell.
                    override fun onItemClick(view: View, position: Int) {
                        val iFacts = Intent(applicationContext, PlaylistDetailActivity::class.java)
                        iFacts.putExtra("id", itemList[position].id)
                        iFacts.putExtra("name", itemList[position].name)
                        startActivity(iFacts)
                    }
                })
        )

        // The three counts from the library are ignored, and each trigger just advances to the
        // next page number and requests it with the same id.
        superrecycler_tutorial.setupMoreListener(OnMoreListener { overallItemsCount, itemsBeforeMore, maxLastVisiblePosition ->
            pageCount++
            fetchData(_id!!.toInt(),pageCount)
        },15)

        point_layout.setOnClickListener{

            // If no ad is loaded yet, the tap does nothing. A new load starts only from onCreate
            // and onRewardedVideoAdClosed.
            if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
            }
        }
    }

    private fun adsReward(){

        // A successful response calls onRestart, which reruns getPoint so the label shows the
        // balance as the server now holds it. A non-success response changes nothing, and a
        // network failure is only logged.
        apiService.adsReward(pref!!.getToken(this))
            .enqueue(object : Callback<DefaultResponse>{
                override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                    try{
                        if (response.isSuccessful){
                            onRestart()
                        }
                    }catch (e:Exception){
                        Toasty.error(applicationContext,e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    Log.e("e",t.message)
                }
            })
    }

    private fun fetchData(language_id : Int, page : Int) {

        // The loading state stays until a response or failure replaces it with the content or an
        // info title.
        stateLayout.loading()

        apiService.getPlaylist(pref!!.getToken(this),language_id,page)
            .enqueue(object : Callback<PlaylistResponse>{
                override fun onResponse(call: Call<PlaylistResponse>, response: Response<PlaylistResponse>) {


                    if (response.isSuccessful){

                        try{
                            stateLayout.content()

                            // A null body, data or meta makes a !! throw into the catch below,
                            // which shows the "There is no data!" title.
                            val categoryList = response.body()!!.data
                            val meta = response.body()!!.meta
                            itemList.addAll(categoryList!!)
                            adapter!!.notifyDataSetChanged()

                            // For example, with last_page 3, pages 1, 2 and 3 are requested, and
                            // once page 3 arrives the more listener is removed and its progress
                            // hidden, so no page 4 is asked for.
                            if(meta!!.last_page == pageCount){
                                superrecycler_tutorial.removeMoreListener()
                                superrecycler_tutorial.hideMoreProgress()
                            }
                        }catch (e : Exception){
                            if (stateLayout != null) {
                                stateLayout.infoTitle("There is no data!")
                            }
                        }
                    } else {
                        // the page was not loaded, so the next more-listener call asks for it again
                        pageCount--
                        stateLayout.infoTitle("Something was wrong")
                    }

                }

                override fun onFailure(call: Call<PlaylistResponse>, t: Throwable) {
                    Log.e("e",t.message)
                    if (stateLayout != null) {
                        // When the throwable has no message, its toString is shown instead.
                        stateLayout.infoTitle(t.message ?: t.toString())
                    }
                }
            })

    }

    /**
     * The balance is read from the member's amount, kept in myPoints, and written as text into
     * user_point. Any exception in this is shown as an error toast.
     */
    private fun getPoint(){

        apiService.getMember(pref!!.getToken(this))
            .enqueue(object : Callback<LoginResponse>{
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    try{
                        if (response.isSuccessful){
                            member = response.body()!!.data
                            myPoints = member!!.amount
                            user_point.text = myPoints.toString()
                        }
                    }catch (e:Exception){
                        Toasty.error(this@PlaylistActivity,e.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    Log.e("e",t.message)
                }
            })
    }
    /**
     * The system calls this when the activity comes back to the front, and adsReward calls it
     * directly, so the points are refreshed in both cases.
     */
    override fun onRestart() {
        super.onRestart()
        getPoint()
    }

    override fun onRefresh() {
        TODO("not implemented")
    }

    override fun onDismiss(recyclerView: RecyclerView?, reverseSortedPositions: IntArray?) {
        TODO("not implemented")
    }

    override fun canDismiss(position: Int): Boolean {
        TODO("not implemented")
    }

    /**
     * The same adRequest built in onCreate serves both the banner and every rewarded load.
     */
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ads_reward_id), adRequest)
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdClosed() {
        // Loading the next ad as soon as one closes lets a later tap on the point layout show it.
        loadRewardedVideoAd()
    }

    override fun onRewarded(reward: RewardItem?) {
        // The server call and the success toast start together, so the toast does not wait for the
        // server's answer.
        adsReward()
        Toasty.success(this, "Congratulations! You get 5 points", Toast.LENGTH_SHORT, true).show();
    }

    override fun onRewardedVideoAdLeftApplication() {
        // This runs when the user leaves the app from inside the ad.
        Toasty.warning(this, "You can't get point because you need to watch until the end", Toast.LENGTH_SHORT, true).show();
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toasty.error(this, "Fail to Load Ads", Toast.LENGTH_SHORT, true).show();

    }

    override fun onRewardedVideoCompleted() {
    }

    override fun onPause() {
        super.onPause()
        // The ad instance is paused, resumed and destroyed in step with the activity, so its state
        // follows the screen's lifecycle.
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
