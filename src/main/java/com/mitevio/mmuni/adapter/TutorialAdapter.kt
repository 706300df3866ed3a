/*
 * Lists Tutorial items as RecyclerView rows from item_tutorial, each with a title and a lock or
 * unlock icon. The is_enroll flag, fixed at construction, decides for every row. When it is set,
 * all rows show unlocked and open TutorialActivity. Otherwise only rows whose is_private() returns
 * 1 show a lock and answer a tap with a toast, while the rest open TutorialActivity. The tutorial
 * id reaches TutorialActivity as the "id" extra.
 */
package com.mitevio.mmuni.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitevio.mmuni.R
import com.mitevio.mmuni.activity.TutorialActivity
import com.mitevio.mmuni.model.Tutorial
import com.mitevio.mmuni.utils.san.zgyi.uni.SanZtoU

import es.dmoral.toasty.Toasty

class TutorialAdapter(private val activity: Activity, private val is_enroll: Boolean, private val itemList: ArrayList<Tutorial>) : RecyclerView.Adapter<TutorialAdapter.MyViewHolder>() {
    var layout: LinearLayout? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView? = null
        val context: Context
        var image: ImageView? = null
        var layout: LinearLayout? = null

        init {
            context = view.context
            title = view.findViewById(R.id.tutorial_title)
            image = view.findViewById(R.id.is_private)
            layout = view.findViewById(R.id.tutorial_layout)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tutorial, parent, false))
    }

    /**
     * Each branch sets both the icon and a fresh click listener, so a recycled row never keeps the
     * lock state or the tap action of its previous tutorial.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val tutorial = itemList[position]
        SanZtoU(activity).autoTextFace(tutorial.title, holder.title)
        Log.e("list size", itemList.size.toString())

        if (is_enroll){
                Glide.with(holder.image!!).load(R.drawable.ic_unlock).into(holder.image!!)
                holder.layout!!.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(view:View) {
                        val i2 = Intent(holder.context, TutorialActivity::class.java)
                        // adapterPosition is read when the tap happens, not captured at bind time,
                        // so the id follows the row's current place in itemList.
                        i2.putExtra("id",itemList.get(holder.adapterPosition).id)
                        holder.context.startActivity(i2)
                    }
                })

            }else{
                // Only the value 1 counts as private. For example, is_enroll false with
                // is_private() returning 0 gives the unlock icon and a tap that opens the
                // tutorial.
                if (tutorial.is_private()==1){
                    Glide.with(holder.image!!).load(R.drawable.ic_lock).into(holder.image!!)
                    holder.layout!!.setOnClickListener(object:View.OnClickListener{
                        override fun onClick(view:View) {
                            Toasty.info(holder.context, "Enroll the course first", Toasty.LENGTH_SHORT,true).show()
                        }
                    })

                }else{
                    Glide.with(holder.image!!).load(R.drawable.ic_unlock).into(holder.image!!)
                    holder.layout!!.setOnClickListener(object:View.OnClickListener{
                        override fun onClick(view:View) {
                            val i2 = Intent(holder.context, TutorialActivity::class.java)
                            i2.putExtra("id",itemList.get(holder.adapterPosition).id)
                            holder.context.startActivity(i2)
                        }
                    })
                }
            }

    }

    override fun getItemCount(): Int {
        return itemList.size
    }
}
