/*
 * Shows one question loaded from the server, with its answers, tags and vote counts, and lets the
 * signed-in member answer it, vote on it and watch a rewarded video ad for points. onCreate reads
 * the question id from the intent extra "id", wires the listeners, then starts separate Retrofit
 * calls for the member's points, the question detail and the member's existing vote. Each callback
 * fills its own views when its response arrives, and every request sends the token read from
 * MySharedPreference. When the ad grants a reward, adsReward reports it to the server, and on
 * success onRestart fetches points, detail and vote state again.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.lujun.androidtagview.TagView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.AnswerAdapter
import com.mitevio.mmuni.model.Answer
import com.mitevio.mmuni.model.Member
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.DefaultResponse
import com.mitevio.mmuni.rest.response.LoginResponse
import com.mitevio.mmuni.rest.response.QuestionDetailResponse
import com.mitevio.mmuni.rest.response.QuestionVoteResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_question_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionDetailActivity : AppCompatActivity(),
    RewardedVideoAdListener {
    /**
     * Retrofit service used by every request on this screen.
     */
    val apiService = ApiClient.client.create(ApiInterface::class.java)
    var pref: MySharedPreference? = null
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * Built once in onCreate and reused for the banner and for every rewarded-ad load, so nothing
     * may read it before onCreate runs.
     */
    private lateinit var adRequest: AdRequest
    var adapter: AnswerAdapter? = null
    /**
     * The same list instance is handed to AnswerAdapter; it is only cleared and refilled, never
     * reassigned, so the adapter always sees its contents.
     */
    var itemList: ArrayList<Answer> = ArrayList()
    /**
     * Kept as the raw extra and parsed with toInt at each request, so the extra must be a numeric
     * string.
     */
    var _id : String? = null
    var tagsList:List<String>?=null
    var member: Member? = null
    /**
     * Last amount read by getPoint and shown in user_point.
     */
    var myPoints: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        pref = MySharedPreference
        app_title.setText("Question Detail")
        // The SDK is initialised before any banner or rewarded ad is loaded.
        MobileAds.initialize(this, getString(R.string.ads_app_id))
        adRequest = AdRequest.Builder()
            .build()
        adView.loadAd(adRequest)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is attached before the first load so that load results reach this activity.
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()
        getPoint()
        _id = intent.getStringExtra("id")
        tags_layout.theme = 0
        // Colour 0 is fully transparent ARGB, so tags are drawn with no background or border.
        tags_layout.setBackgroundColor(0)
        tags_layout.setBorderColor(0)
        tags_layout.setOnTagClickListener(object:TagView.OnTagClickListener{
            override fun onTagCrossClick(position: Int) {

            }

            override fun onTagClick(position: Int, text: String) {

                // Tapping a tag opens TagsQuestionActivity with the tag text under the "tags"
                // extra.
                Intent(applicationContext, TagsQuestionActivity::class.java).also {
                    it.putExtra("tags",text)
                    startActivity(it)
                }
            }

            override fun onTagLongClick(position: Int, text: String) {

            }

            override fun onSelectedTagDrag(position: Int, text: String) {

            }

        })
        btn_submit.setOnClickListener {
            // The answer text is sent exactly as typed; it is not checked for emptiness here.
            createAnswer(_id!!.toInt(),ed_answer.text.toString())
        }
        recyclerview_answer.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = AnswerAdapter(this, itemList)
        recyclerview_answer.adapter = adapter
        // The detail and vote-state requests run at the same time, and each one moves stateLayout
        // to loading and then back to content on its own.
        fetchData(_id!!.toInt())
        checkVote(_id!!.toInt())

        btn_upVote.setOnClickListener {
            createVote(_id!!.toInt(),"Up")
        }
        btn_downVote.setOnClickListener {
            createVote(_id!!.toInt(),"Down")
        }
        point_layout.setOnClickListener(){
            // Nothing happens on tap until a rewarded ad has finished loading.
            if(mRewardedVideoAd.isLoaded){
                mRewardedVideoAd.show()
            }
        }

    }
    /**
     * Asks the server whether this member has already voted. "Up" or "Down" fills the matching
     * icon and makes both vote images non-clickable; any other status leaves the icons as they
     * are.
     */
    private fun checkVote(question_id: Int){
        stateLayout.loading()
        apiService.checkVote(pref!!.getToken(this),question_id).enqueue(object:Callback<QuestionVoteResponse>{
            override fun onFailure(call: Call<QuestionVoteResponse>, t: Throwable) {
                Log.e("e", t.message)
            }

            override fun onResponse(
                call: Call<QuestionVoteResponse>,
                response: Response<QuestionVoteResponse>
            ) {
                if (response.isSuccessful){
                    stateLayout.content()
                    // Any exception, such as a null body, is swallowed, so the icons keep their
                    // default look.
                    try{
                    var status = response.body()!!.data.status
                    if (status == "Up"){
                        img_like.setImageResource(R.drawable.ic_like_fill)
                        img_dislike.isClickable = false
                        img_like.isClickable = false
                    } else if (status == "Down"){
                        img_dislike.setImageResource(R.drawable.ic_dislike_fill)
                        img_dislike.isClickable = false
                        img_like.isClickable = false
                    }
                    }catch (e:Exception){

                    }

                }
            }

        })
    }
    /**
     * Sends "Up" or "Down" and fills the icon that matches the status the server echoes back. The
     * vote counters are not changed here; they are refreshed by the next fetchData.
     */
    private fun createVote(question_id:Int,status:String){
        stateLayout.loading()
        apiService.createQuestionVote(pref!!.getToken(this),question_id,status).enqueue(object:Callback<QuestionVoteResponse>{
            override fun onFailure(call: Call<QuestionVoteResponse>, t: Throwable) {
                Log.e("vote", t.message)
            }

            override fun onResponse(
                call: Call<QuestionVoteResponse>,
                response: Response<QuestionVoteResponse>
            ) {
                if(response.isSuccessful){
                    stateLayout.content()
                    Log.e("vote",response.message())
                    try{
                    var status = response.body()!!.data.status
                    if (status == "Up"){
                        img_like.setImageResource(R.drawable.ic_like_fill)
                    } else if (status == "Down"){
                        img_dislike.setImageResource(R.drawable.ic_dislike_fill)
                    }
                    }catch (e:Exception){

                    }

                }
            }
        })
    }
    /**
     * Loads the question and its answers into the views. On failure, stateLayout shows the
     * throwable's message, or its toString when the message is null.
     */
    private fun fetchData(question_id:Int){
        stateLayout.loading()
        apiService.getQuestionDetail(pref!!.getToken(this),question_id).enqueue(object:Callback<QuestionDetailResponse>{
            override fun onFailure(call: Call<QuestionDetailResponse>, t: Throwable) {
                Log.e("e", t.message)
                stateLayout.infoTitle(t.message ?: t.toString())
            }

            override fun onResponse(
                call: Call<QuestionDetailResponse>,
                response: Response<QuestionDetailResponse>
            ) {
                if (response.isSuccessful){
                    stateLayout.content()
                    data_layout.visibility = View.VISIBLE
                    val data = response.body()!!.data
                    // Title, description and asker name are each passed through SanZtoU's
                    // autoTextFace along with their target view, rather than being set directly.
                    SanZtoU(this@QuestionDetailActivity).autoTextFace(data.title, question_title)
                    SanZtoU(this@QuestionDetailActivity).autoTextFace(data.description, question_description)
                    SanZtoU(this@QuestionDetailActivity).autoTextFace(data.asked_by.name, member_name)
                    question_time.setText(data.created_at)
                    // The avatar URL is the fixed image host path followed by the avatar value
                    // from the response.
                    Glide
                        .with(applicationContext)
                        .load("https://images-host.example/images/"+data.asked_by.avatar)
                        .into(member_avatar)
                    // comma-separated tags, trailing empty entries dropped
                    tagsList = data.tags.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    // For "java,kotlin,," the list becomes [java, kotlin], and an empty tags
                    // string gives an empty list, but ",java" keeps its leading empty entry.
                    tags_layout.tags = tagsList
                    question_like.text = data.vote_up.toString()
                    question_dislike.text = data.vote_down.toString()
                    question_answer.text = data.answer_count.toString()
                    // The answers are replaced in place. If a step throws, the exception is
                    // swallowed, and the list may be left unchanged or cleared while the adapter
                    // is not notified.
                    try{
                    val answers = response.body()!!.data.answers
                    itemList.clear()
                    itemList.addAll(answers)
                    adapter!!.notifyDataSetChanged()
                    }catch (e:Exception){

                    }
                }
            }

        })
    }
    /**
     * Posts a new answer. On success it shows the server message, empties the list and the input
     * field, then calls fetchData, which refills the list and notifies the adapter.
     */
    private fun createAnswer(question_id:Int,description:String) {
        stateLayout.loading()
        apiService.createAnswer(pref!!.getToken(this),question_id,description).enqueue(object:Callback<DefaultResponse>{
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
            }

            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful) {
                    stateLayout.content()
                    try {
                        Toast.makeText(this@QuestionDetailActivity.applicationContext,response.body()!!.message,Toast.LENGTH_SHORT).show()
                        itemList.clear()
                        ed_answer.text.clear()
                        fetchData(_id!!.toInt())
                    } catch (e: Exception) {
                        Toast.makeText(this@QuestionDetailActivity.applicationContext,response.body()!!.message,Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
    }
    /**
     * Reads the member record, stores its amount in myPoints and shows it. Any exception while
     * reading the body is shown as an error toast.
     */
    private fun getPoint() {
        apiService.getMember(pref!!.getToken(this)).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e("e", t.message)
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                try {
                    if (response.isSuccessful) {
                        member = response.body()!!.data
                        myPoints = member!!.amount
                        user_point.text = myPoints.toString()
                    }
                } catch (e: Exception) {
                    Toasty.error(this@QuestionDetailActivity, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

        })
    }
    /**
     * Tells the server that a rewarded ad was watched. On success it calls onRestart directly, so
     * points, detail and vote state are fetched again, including the super call.
     */
    private fun adsReward() {
        apiService.adsReward(pref!!.getToken(this)).enqueue(object: Callback<DefaultResponse>{
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                Log.e("e", t.message)
            }

            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                try {
                    if (response.isSuccessful) {
                        onRestart()
                    }
                }catch (e:Exception){
                    Toasty.error(applicationContext, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Runs when the activity returns to the foreground, for example after the ad screen closes,
     * and re-requests all three pieces of server state.
     */
    override fun onRestart() {
        super.onRestart()
        getPoint()
        fetchData(_id!!.toInt())
        checkVote(_id!!.toInt())
    }




    /**
     * Loads the next rewarded ad with the shared request. It is called at start and after every
     * close, so one can be ready for the next tap.
     */
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(
            getString(R.string.ads_reward_id),
            adRequest)
    }

    override fun onRewardedVideoAdLoaded() {

    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {

    }

    override fun onRewardedVideoAdClosed() {
        // A shown rewarded ad cannot be shown again, so a new one is loaded.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLeftApplication() {
        Toasty.warning(
            this, "You can't get point because you need to watch until the end", Toast.LENGTH_SHORT,
            true
        ).show()
    }

    /**
     * The server call and the success toast start together; the toast appears before the server
     * answers, and its point count is fixed text, not read from the reward.
     */
    override fun onRewarded(reward: RewardItem?) {
        adsReward()
        Toasty.success(
            this, "Congratulations! You get 5 points", Toast.LENGTH_SHORT,
            true
        ).show()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toasty.error(
            this, "Fail to Load Ads", Toast.LENGTH_SHORT,
            true
        ).show()
    }

    override fun onRewardedVideoCompleted() {

    }

    override fun onPause() {
        super.onPause()
        // The rewarded ad instance is paused, resumed and destroyed along with the activity
        // lifecycle.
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
