/*
 * Shows Tutor items as RecyclerView rows inflated from item_tutor. MyViewHolder finds the avatar,
 * name and count views once. onBindViewHolder sets the name through SanZtoU, writes the tutor's
 * playlist value as the count text, and has Glide load the avatar from a fixed image base URL
 * joined with tutor.avatar.
 */
package com.mitevio.mmuni.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Tutor
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import de.hdodenhof.circleimageview.CircleImageView

class TutorAdapter(private val activity: Activity, private val tutorList: ArrayList<Tutor>) : RecyclerView.Adapter<TutorAdapter.MyViewHolder?>() {
    var layout: LinearLayout? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: CircleImageView? = null
        var name: TextView? = null
        var count: TextView? = null
        val context: Context

        init {
            context = view.context
            image = view.findViewById(R.id.tutor_avatar)
            name = view.findViewById(R.id.tutor_name)
            count = view.findViewById(R.id.tutor_tutorial_count)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tutor, parent, false));
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val tutor = tutorList[position]
        SanZtoU(activity).autoTextFace(tutor.name, holder.name)
        // The value is turned into a String because setText with an Int would treat it as a string
        // resource id, not as a number to show.
        holder.count!!.setText(tutor.playlist.toString())
        // Glide ties the load to the image view's context, and into() on a recycled row replaces
        // the earlier tutor's request.
        Glide.with(holder.image!!.context).load("https://uni-portal.example/images/"+tutor.avatar).into(holder.image!!)

    }

    override fun getItemCount(): Int {
        return tutorList.size
    }

}
