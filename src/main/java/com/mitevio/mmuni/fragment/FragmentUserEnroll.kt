/*
 * Requests the user's enrolled playlists with the token kept in MySharedPreference and lists them
 * in a RecyclerView inside the fragment_project layout. onActivityCreated sets pref and then calls
 * enroll(), which reads pref with !!, so that order must stay. enroll() shows the StateLayout's
 * loading state and enqueues the request; its callback either switches to content and binds a
 * PlaylistAdapter over playlistList, or shows an info title. Views are looked up afresh in each
 * callback, since the fragment's view can be destroyed before the reply comes back.
 */
package com.mitevio.mmuni.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.erkutaras.statelayout.StateLayout
import com.mitevio.mmuni.R
import com.mitevio.mmuni.adapter.PlaylistAdapter
import com.mitevio.mmuni.model.Playlist
import com.mitevio.mmuni.rest.ApiClient
import com.mitevio.mmuni.rest.ApiInterface
import com.mitevio.mmuni.rest.response.PlaylistResponse
import com.mitevio.mmuni.utils.MySharedPreference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentUserEnroll : Fragment() {
    companion object {
        /**
         * Saves the position in the arguments Bundle under the key "position", where it survives
         * the framework recreating the fragment.
         */
        fun newInstance(position: Int): FragmentUserEnroll {
            val f =
                FragmentUserEnroll()
            val b = Bundle()
            b.putInt("position", position)
            f.arguments = b
            return f
        }
    }

    /**
     * Created as soon as the fragment object is, from ApiClient.client.
     */
    val apiService: ApiInterface =
        ApiClient.client.create(ApiInterface::class.java)
    var pref: MySharedPreference? = null

    /**
     * Reused across loads; it is cleared and refilled, and the adapter is built over it.
     */
    var playlistList: ArrayList<Playlist> = ArrayList()
    var adapterPlaylist: PlaylistAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_project, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // enroll() depends on views found by id, so loading stops here when there is no view.
        if (view == null) {
            return
        }
        // Set before enroll(), whose request dereferences pref with !!.
        pref = MySharedPreference
        enroll()
    }

    private fun enroll() {
        if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
            view?.findViewById<StateLayout>(R.id.stateLayout)!!.loadingMessage("\u1001\u1031\u1010\u1039\u1010\u1005\u1031\u102c\u1004\u103a\u1037\u1015\u102b")
        }
        // Asynchronous: the result is handled in the callback on the main thread, after enroll()
        // has returned.
        apiService.userEnroll(pref!!.getToken(activity!!)).enqueue(object : Callback<PlaylistResponse> {
            override fun onResponse(call: Call<PlaylistResponse>,response: Response<PlaylistResponse>) {
                // An HTTP error status arrives in onResponse, not onFailure, so isSuccessful is
                // checked; if the view is gone, the else branch's safe call does nothing.
                if (response.isSuccessful && view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                        view?.findViewById<StateLayout>(R.id.stateLayout)!!.content()
                        // Cleared before refilling so that a second load does not duplicate
                        // entries.
                        playlistList.clear()
                        // A null body throws at the !!, and the catch covers the just-shown
                        // content with the "There is no data" title.
                        try {
                    val data = response.body()!!.data
                            playlistList.addAll(data)
                                // A fresh adapter and layout manager are attached on each
                                // successful load.
                                adapterPlaylist = PlaylistAdapter(activity!!, true, playlistList)
                                view!!.findViewById<RecyclerView>(R.id.projectListView).layoutManager = LinearLayoutManager(context)
                                view!!.findViewById<RecyclerView>(R.id.projectListView).adapter = adapterPlaylist
                        } catch (e: Exception) {
                            if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                                view?.findViewById<StateLayout>(R.id.stateLayout)!!.infoTitle("There is no data")
                            }
                        }
                } else view?.findViewById<StateLayout>(R.id.stateLayout)?.infoTitle("Something was wrong")
            }

            override fun onFailure(call: Call<PlaylistResponse>, t: Throwable) {
                if (view?.findViewById<StateLayout>(R.id.stateLayout) != null) {
                    view?.findViewById<StateLayout>(R.id.stateLayout)!!.infoTitle("Something was wrong")
                }
            }
        })
    }
}
