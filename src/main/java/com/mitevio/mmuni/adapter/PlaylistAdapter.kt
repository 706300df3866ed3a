/*
 * Fills a RecyclerView with Playlist rows from the item_playlist layout. onCreateViewHolder
 * inflates a row, and MyViewHolder finds that row's views once. onBindViewHolder then reads
 * itemList at the given position and fills in the name, price and image.
 */
package com.mitevio.mmuni.adapter

import android.app.Activity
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
import com.mitevio.mmuni.model.Playlist
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import java.util.ArrayList

class PlaylistAdapter(
    private val activity: Activity,
    private val is_enroll: Boolean,
    private val itemList: ArrayList<Playlist>
) : RecyclerView.Adapter<PlaylistAdapter.MyViewHolder>() {
    var tagsList: List<String>? = null

    var layout: LinearLayout? = null


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView
        var title: TextView
        var price: TextView
        var o_price: TextView
        val context: Context

        init {
            context = view.context

            image = view.findViewById<View>(R.id.playlist_image) as ImageView
            title = view.findViewById<View>(R.id.playlist_title) as TextView

            price = view.findViewById<View>(R.id.playlist_price) as TextView
            o_price = view.findViewById<View>(R.id.original_price) as TextView
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_playlist, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * A nonzero price, say 50, shows "50 POINT" with a struck-through "100", which is twice the
     * price; a price of 0 shows "FREE" and hides the struck-through view.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = itemList[position]
        // The title text is set through SanZtoU.autoTextFace rather than assigned directly.
        SanZtoU(activity).autoTextFace(item.name, holder.title)
        holder.price.text = "${item.price} POINT"
        // Adding the flag with or keeps the other paint flags, and repeating it on a recycled row
        // changes nothing.
        holder.o_price.paintFlags = holder.o_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Both branches set visibility because a recycled row keeps whatever state the previous
        // item left on it.
        if (item.price != 0) {
            holder.price.text = "${item.price} POINT"
            holder.o_price.text = "${item.price?.times(2)}"
            holder.o_price.visibility = View.VISIBLE
        } else {
            holder.price.text = "FREE"
            holder.o_price.visibility = View.GONE

        }

        // Glide appends the item's image name to a fixed base address and loads the result into
        // the row's image view.
        Glide.with(holder.image.context)
            .load("https://media.example/images/" + item.image)
            .into(holder.image)

    }

    override fun getItemCount(): Int {
        return itemList.size


    }
}
