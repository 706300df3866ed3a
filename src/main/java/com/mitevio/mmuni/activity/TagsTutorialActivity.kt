/*
 * Lists the tutorials that match the tag string passed in the "tags" extra, which also becomes the
 * action bar title. onCreate sets up the recycler with TutorialAdapter over the shared itemList
 * and makes a single server request whose results are appended to that list. Tapping a row opens
 * TutorialActivity with the tapped tutorial's id, title and description.
 */
package com.mitevio.mmuni.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.TutorialAdapter
import com.mitevio.mmuni.model.Tutorial
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.TutorialResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.PaddingItemDecoration
import com.mitevio.mmuni.utils.RecyclerItemClickListener

import kotlinx.android.synthetic.main.activity_language.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TagsTutorialActivity : AppCompatActivity() {

    var itemList: ArrayList<Tutorial> = ArrayList()
    var adapter: TutorialAdapter? = null
    var page = 1
    var pref: MySharedPreference? = null
    /**
     * Read from the Intent in onCreate; fetchData receives it with !!, so launching without a
     * "tags" extra throws.
     */
    var tags: String? = null

    /**
     * Appends the results to itemList and redraws, or shows that the request failed. A new
     * ApiInterface is created on each call.
     */
    private fun fetchData(tags : String) {

        val apiService = ApiClient.client.create(ApiInterface::class.java)
        val call = apiService.getTutorialTags(pref!!.getToken(this),tags)

        call.enqueue(object : Callback<TutorialResponse> {
            override fun onResponse(call: Call<TutorialResponse>, response: Response<TutorialResponse>) {
                // A non-2xx answer shows a message in stateLayout and leaves the list unchanged; a
                // network failure only logs.
                if (!response.isSuccessful) {
                    stateLayout.infoTitle("Something was wrong")
                    return
                }
                val responseBody = response.body()
                // The list is appended to, not cleared; it starts empty because fetchData runs
                // only once, from onCreate.
                itemList.addAll(responseBody!!.data)
                adapter!!.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<TutorialResponse>, t: Throwable) {
                Log.e("e", t.message.toString())
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        // The !! calls require the activity's theme to provide a support action bar.
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayUseLogoEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("tags")
        pref = MySharedPreference

        superrecycler_tutorial.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))

        superrecycler_tutorial.addItemDecoration(PaddingItemDecoration())

        // The adapter is attached before fetchData, since the response callback calls adapter!!.
        adapter = TutorialAdapter(this, true,itemList)
        superrecycler_tutorial.adapter = adapter


        tags = intent.getStringExtra("tags")

        fetchData(tags!!)



        // position indexes itemList directly, so each row maps to the tutorial at the same index.
        superrecycler_tutorial.addOnItemTouchListener(RecyclerItemClickListener(applicationContext,object : RecyclerItemClickListener.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(applicationContext,TutorialActivity::class.java)
                // The id goes out as an Int, keyed "id", as TutorialActivity reads it, together with
                // title and description.
                intent.putExtra("id",itemList[position].id)
                intent.putExtra("title",itemList[position].title)
                intent.putExtra("description",itemList[position].description)
                startActivity(intent)
            }

        }))

    }


}
