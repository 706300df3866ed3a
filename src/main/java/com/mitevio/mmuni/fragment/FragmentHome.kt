/*
 * Shows a home screen with a horizontal list of languages and a vertical list of fields, both
 * filled from one home request. onActivityCreated attaches each RecyclerView to an adapter that
 * wraps one of the fragment's own lists, then calls fetchData. fetchData sends the stored token
 * and, on success, refills those same lists in place and notifies the adapters. A StateLayout
 * shows a loading message while the call runs, the content on success, and an error title and
 * message otherwise. Tapping the tutor card opens TutorActivity, and tapping a language opens
 * PlaylistActivity for that language.
 */
package com.mitevio.mmuni.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.erkutaras.statelayout.StateLayout
import com.mitevio.mmuni.R
import com.mitevio.mmuni.activity.PlaylistActivity
import com.mitevio.mmuni.activity.TutorActivity
import com.mitevio.mmuni.adapter.FieldAdapter
import com.mitevio.mmuni.adapter.LanguageAdapter
import com.mitevio.mmuni.model.Field
import com.mitevio.mmuni.model.Language
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.HomeResponse
import com.mitevio.mmuni.utils.MySharedPreference
import com.mitevio.mmuni.utils.RecyclerItemClickListener
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentHome : Fragment() {
    var adapterLanguage: LanguageAdapter? = null
    var adapterField: FieldAdapter? = null
    var pref: MySharedPreference? = null
    /**
     * Built once for each fragment instance from the shared ApiClient.client and reused by every
     * fetchData call.
     */
    val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
    /**
     * The adapters keep these exact list objects, so the lists are changed in place; assigning a
     * new list would leave an adapter showing the old one.
     */
    var languageList: ArrayList<Language> = ArrayList()
    var fieldList: ArrayList<Field> = ArrayList()

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Stops before any view work when onCreateView produced no view, since every later step
        // uses requireView, which throws without one.
        if (view == null) {
            return
        }

        pref = MySharedPreference
        // Passes the heading string and the txt_tutors view to SanZtoU.autoTextFace, which is
        // built with the hosting activity.
        SanZtoU(activity!!).autoTextFace("\u101e\u1004\u103a\u1001\u1014\u103a\u1038\u1005\u102c\u1019\u103b\u102c\u1038 \u1015\u102d\u102f\u1037\u1001\u103b\u1014\u1031\u101e\u1031\u102c \u1006\u101b\u102c\u1019\u103b\u102c\u1038", requireView().findViewById(R.id.txt_tutors))

        requireView().findViewById<RecyclerView>(R.id.recyclerview_langauge).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Created before fetchData runs, because onResponse dereferences adapterLanguage and
        // adapterField with !!.
        adapterLanguage = LanguageAdapter(languageList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_langauge).adapter = adapterLanguage

        requireView().findViewById<RecyclerView>(R.id.recyclerview_field).layoutManager =
                LinearLayoutManager(context)
        adapterField = FieldAdapter(fieldList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_field).adapter = adapterField

        // Placed after both adapters are set, so a response always finds them; the click listeners
        // below may be attached after the request has started.
        fetchData()

        // card click listener
        requireView().findViewById<CardView>(R.id.card_tutor).setOnClickListener {
            val intent = Intent(context, TutorActivity::class.java)
            startActivity(intent)
        }
        // The touch listener indexes languageList by the tapped position, so it relies on the
        // adapter showing that list in the same order; tapping the third item sends
        // languageList[2].
        requireView().findViewById<RecyclerView>(R.id.recyclerview_langauge).addOnItemTouchListener(RecyclerItemClickListener(context,object :
            RecyclerItemClickListener.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val intent= Intent(context, PlaylistActivity::class.java)
                // Extras are keyed "id", with the id converted to a String, and "title".
                intent.putExtra("id",languageList[position].id.toString())
                intent.putExtra("title" ,languageList[position].title)
                startActivity(intent)
            }
        }))

    }
    private fun   fetchData(){
        // The view is reached with safe calls because the fragment's view can be gone by the time
        // this or a later callback runs.
        view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b") }
        // The call is enqueued, so the callbacks run later; each one looks up the StateLayout
        // again through view instead of holding a reference to it.
        apiService.getHome(pref!!.getToken(activity!!)).enqueue(object : Callback<HomeResponse> {
            override fun onResponse(call: Call<HomeResponse>, response: Response<HomeResponse>) {
                // Only a successful response replaces the lists; any other response shows the
                // error message and keeps the previous items.
                if (response.isSuccessful) {
                    view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.content() }
                    // The lists are cleared first, so a reload with a new view replaces the items
                    // the fragment kept.
                    languageList.clear()
                    // Both lists come from the same response body, so languages and fields always
                    // refresh together.
                    languageList.addAll(response.body()!!.language)
                    adapterLanguage!!.notifyDataSetChanged()

                    fieldList.clear()
                    fieldList.addAll(response.body()!!.field)
                    adapterField!!.notifyDataSetChanged()

                } else view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.infoTitle("Ooops.... :(").infoMessage("Unexpected error occurred. Please refresh the page!") }
            }

            // Runs when no response arrives or it cannot be read; the lists keep whatever items
            // they had.
            override fun onFailure(call: Call<HomeResponse>, t: Throwable) {
                // Log error here since request failed
                Log.e("e", t.message)
                view?.findViewById<StateLayout>(R.id.stateLayout)?.let { it.infoTitle("Ooops.... :(").infoMessage("Unexpected error occurred. Please refresh the page!") }

            }
        })
    }
}
