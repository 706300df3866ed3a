/*
 * Shows project languages in a vertical list with dividers, loaded by one project request.
 * onActivityCreated attaches an adapter that wraps languageList and then calls fetchData.
 * fetchData sends the stored token and, on success, refills that list in place and notifies the
 * adapter. A StateLayout shows a loading message while the call runs, then either the content or
 * an error title and message.
 */
package com.mitevio.mmuni.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.erkutaras.statelayout.StateLayout
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.ProjectLanguageAdapter
import com.mitevio.mmuni.model.ProjectLangauge
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.ProjectLanguageResponse
import com.mitevio.mmuni.utils.MySharedPreference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentProject :Fragment(){
    var adapter: ProjectLanguageAdapter? = null
    var pref: MySharedPreference? = null
    /**
     * The adapter keeps this list object, so fetchData must change it in place rather than replace
     * it.
     */
    var languageList: ArrayList<ProjectLangauge> = ArrayList()
    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_project, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Returns before any view work when no view was created, since the steps below use
        // requireView.
        if (view == null) {
            return
        }
        pref = MySharedPreference
        // Created before fetchData, because onResponse dereferences adapter with !!.
        adapter = ProjectLanguageAdapter(languageList)
        requireView().findViewById<RecyclerView>(R.id.projectListView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.projectListView).addItemDecoration( DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.projectListView).adapter = adapter
        fetchData()
    }
    private fun  fetchData(){
        view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b") }
        // A new ApiInterface is created from ApiClient.client on every fetch.
        val apiService =ApiClient.client.create<ApiInterface>(ApiInterface::class.java)
        // The token is read through MySharedPreference with the activity; the callbacks run later,
        // so they reach the view through safe calls.
        apiService.project(pref!!.getToken(activity!!)).enqueue(object : Callback<ProjectLanguageResponse> {
            override fun onResponse(call: Call<ProjectLanguageResponse>, response: Response<ProjectLanguageResponse>) {
                // Only a successful response refills the list; otherwise the error message is
                // shown and the old items stay.
                if (response.isSuccessful) {
                    view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.content() }
                    // Logs the received data under the tag "data" before the list is refilled.
                    Log.e("data",response.body()!!.data.toString())
                    // Replaces the items in the list the adapter holds, so the adapter sees them
                    // after notifyDataSetChanged and a reload shows no item twice.
                    languageList.clear()
                    languageList.addAll(response.body()!!.data)
                    adapter!!.notifyDataSetChanged()
                } else view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.infoTitle("Ooops.... :(").infoMessage("Unexpected error occurred. Please refresh the page!") }
            }

            // Runs when the request fails without a response; the list keeps its previous items.
            override fun onFailure(call: Call<ProjectLanguageResponse>, t: Throwable) {
                // Log error here since request failed
                Log.e("e", t.message)
                view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.infoTitle("Ooops.... :(").infoMessage("Unexpected error occurred. Please refresh the page!") }

            }
        })
    }
}
