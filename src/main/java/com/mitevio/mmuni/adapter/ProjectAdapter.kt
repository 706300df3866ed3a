/*
 * Fills a RecyclerView with Project rows from the item_project layout, showing title, price and
 * feature image. MyViewHolder finds the row's views once when onCreateViewHolder inflates the row.
 * onBindViewHolder reads projectList at the given position on each bind.
 */
package com.mitevio.mmuni.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitevio.mmuni.R
import com.mitevio.mmuni.model.Project

import java.util.ArrayList

class ProjectAdapter(
    private val projectList: ArrayList<Project>
) : RecyclerView.Adapter<ProjectAdapter.MyViewHolder>() {
    var layout: LinearLayout? = null


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView
        var title: TextView
        var price: TextView
        var original_price: TextView
        val context: Context

        init {
            context = view.context
            image = view.findViewById<View>(R.id.project_image) as ImageView
            title = view.findViewById<View>(R.id.project_title) as TextView
            price = view.findViewById<View>(R.id.project_price) as TextView
            original_price = view.findViewById<View>(R.id.original_price) as TextView
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_project, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Here the price is a plain Int: 30 shows "30 POINT" with a struck-through "60", while 0 shows
     * "FREE" and hides the struck-through view.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val project = projectList[position]
        holder.title.text = project.title
        holder.price.text = "${project.price}"
        // The strike-through flag is added with or, so setting it again on a recycled row leaves
        // the paint unchanged.
        holder.original_price.paintFlags =
            holder.original_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Visibility is set in both branches, so a recycled row never keeps the previous project's
        // original price.
        if (project.price == 0) {
            holder.price.text = "FREE"
            holder.original_price.visibility = View.GONE
        } else {
            holder.price.text = "${project.price} POINT"
            holder.original_price.text = "${project.price * 2}"
            holder.original_price.visibility = View.VISIBLE
        }


        // The feature image name is appended to a fixed base address and loaded by Glide into the
        // row's image view.
        Glide.with(holder.image.context)
            .load("https://media.example/images/" + project.feature_image)
            .into(holder.image)
    }

    override fun getItemCount(): Int {
        return projectList.size
    }
}
