/*
 * Shows the questions for the tag string passed in the launching Intent's "tags" extra, together
 * with the member's point balance, a banner ad and a rewarded video ad. onCreate sets up the ads,
 * asks the server for the member's points and the questions, and wires list taps to
 * QuestionDetailActivity. onRestart repeats both server requests, so the screen refreshes on
 * return from another screen. Tapping the points area plays a loaded rewarded video. onRewarded
 * then calls adsReward, which on success calls onRestart to show the new balance, and closing the
 * video loads the next one.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.QuestionAdapter
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.model.Question
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.QuestionResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.RecyclerItemClickListener

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_question_tags.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TagsQuestionActivity : AppCompatActivity(), RewardedVideoAdListener {

    /**
     * The same list object is handed to QuestionAdapter in onCreate, so it is only cleared and
     * refilled, never reassigned, and the click handler reads from it by adapter position.
     */
    var itemList: ArrayList<Question> = ArrayList()

    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)

    /**
     * Assigned in onCreate; every server call dereferences it with !! to read the token, so none
     * may run before onCreate sets it.
     */
    var pref: MySharedPreference? = null

    private lateinit var mRewardedVideoAd: RewardedVideoAd

    /**
     * Built once in onCreate and reused by loadRewardedVideoAd for every later rewarded ad load.
     */
    private lateinit var adRequest : AdRequest

    var adapter:QuestionAdapter? = null

    /**
     * Copied from member.amount by getPoint and written into the user_point view; it keeps its
     * initial 0 until the first successful member response.
     */
    var myPoints = 0

    var member: Member? = null

    /**
     * Replaces itemList with the server's questions, then tells the adapter to redraw. An error
     * answer, such as an expired session, leaves the list as it is.
     */
    private fun fetchData(tags : String) {

        val call = apiService.getQuestionTags(pref!!.getToken(this),tags)

        call.enqueue(object : Callback<QuestionResponse> {
            override fun onResponse(call: Call<QuestionResponse>, response: Response<QuestionResponse>) {
                val responseBody = response.body() ?: return
                itemList.clear()
                itemList.addAll(responseBody.data)
                // adapter is non-null here because onCreate assigns it before the first fetchData
                // call.
                adapter!!.notifyDataSetChanged()
            }

            // A network failure is only logged, so the list keeps whatever it showed before.
            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                Log.e("e", t.message.toString())
            }
        })
    }

    /**
     * Asks the server to credit the ad reward; a successful answer triggers a full refresh, while
     * a non-2xx answer or a network failure changes nothing on screen.
     */
    private fun adsReward(){
        val call = apiService.adsReward(pref!!.getToken(this))

        call.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                try{
                    if (response.isSuccessful){
                        // Calls onRestart directly so that getPoint and fetchData both run again
                        // and show the credited points.
                        onRestart()
                    }
                }catch (e : Exception){
                    Toasty.error(applicationContext,e.toString(),Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message.toString())
            }
        })
    }

    /**
     * Loads the member record and shows its amount; a 2xx answer with an empty body makes body()!!
     * throw, which the catch turns into an error toast.
     */
    private fun getPoint(){
        val call = apiService.getMember(pref!!.getToken(this))

        call.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                try{
                    if (response.isSuccessful){
                        member = response.body()!!.data
                        myPoints = member!!.amount

                        val userPoint = findViewById<TextView>(R.id.user_point)

                        userPoint.text = myPoints.toString()

                    }
                }catch (e : Exception){
                    Toasty.error(this@TagsQuestionActivity,e.toString(),Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e("e", t.message.toString())
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_tags)

        val ttl : TextView = findViewById(R.id.app_title)

        ttl.text = "Tags - " + intent.getStringExtra("tags")

        pref = MySharedPreference

        MobileAds.initialize(this, getString(R.string.ads_app_id))

        adRequest = AdRequest.Builder().build()

        findViewById<AdView>(R.id.adView).loadAd(adRequest)

        // The listener is set before the first load so that every load, reward and close callback
        // reaches this activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this

        loadRewardedVideoAd()

        getPoint()

        findViewById<FloatingActionButton>(R.id.btn_ask_question).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                Toast.makeText(applicationContext,"work",Toast.LENGTH_SHORT).show()
                val intent = Intent(applicationContext, AskQuestionActivity::class.java)
                startActivity(intent)
            }

        })


        recyclerview_question.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)

        // The adapter must exist before fetchData runs, since the response callback calls
        // adapter!!.
        adapter = QuestionAdapter(this,itemList)
        recyclerview_question.adapter = adapter

        val tags = intent.getStringExtra("tags")

        fetchData(tags)

        // position indexes itemList directly; asked_by!! requires every question in the list to
        // carry an asker.
        recyclerview_question.addOnItemTouchListener(RecyclerItemClickListener(applicationContext,object : RecyclerItemClickListener.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(applicationContext, QuestionDetailActivity::class.java)
                intent.putExtra("id",itemList[position].id.toString())
                intent.putExtra("title", itemList[position].title)
                intent.putExtra("tags",itemList[position].tags)
                intent.putExtra("description",itemList[position].description)
                intent.putExtra("user_name",itemList[position].asked_by!!.name)
                startActivity(intent)
            }

        }))

        // A tap does nothing while no rewarded ad has finished loading.
        findViewById<LinearLayout>(R.id.point_layout).setOnClickListener{
            if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
            }
        }

    }

    /**
     * Runs when the activity comes back from being stopped, such as after AskQuestionActivity or
     * QuestionDetailActivity closes, and whenever adsReward calls it, reloading both points and
     * questions.
     */
    override fun onRestart() {
        super.onRestart()

        getPoint()

        val tags = intent.getStringExtra("tags")

        fetchData(tags)

    }


    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ads_reward_id),adRequest)
    }

    override fun onRewardedVideoAdLeftApplication() {
        Toasty.warning(this@TagsQuestionActivity,"You can't get point because you need to watch until the end",Toast.LENGTH_SHORT,true).show()
    }

    /**
     * Starts loading the next rewarded ad, so the points area can be used again after this video
     * closes.
     */
    override fun onRewardedVideoAdClosed() {
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toasty.error(this@TagsQuestionActivity,"Fail to Load Ads",Toast.LENGTH_SHORT,true).show()
    }

    /**
     * The success toast appears at once, before adsReward's request completes; the balance on
     * screen changes only after the server answers.
     */
    override fun onRewarded(reward: RewardItem?) {
        adsReward()
        Toasty.success(this@TagsQuestionActivity,"Congratulations! You get 5 points",Toast.LENGTH_SHORT,true).show()
    }

    override fun onRewardedVideoAdLoaded() {
        // NO NEED
    }

    override fun onRewardedVideoStarted() {
        // NO NEED
    }

    override fun onRewardedVideoCompleted() {
        // NO NEED
    }

    override fun onRewardedVideoAdOpened() {
        // NO NEED
    }

    /**
     * pause, resume and destroy forward the activity's lifecycle to the rewarded ad object.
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
