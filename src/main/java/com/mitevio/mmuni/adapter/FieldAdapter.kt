/*
 * Shows a vertical list of Field rows, each with a title and a horizontal nested RecyclerView of
 * that field's languages drawn by FieldLanguageAdapter. Tapping a language starts PlaylistActivity
 * with the language's id and title as extras. Because rows are recycled, every bind first clears
 * the nested adapter and removes the touch listener that the holder remembers from its previous
 * bind. Only then does it attach the new ones, so listeners never pile up on a reused row.
 */
package com.mitevio.mmuni.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitevio.mmuni.R
import com.mitevio.mmuni.activity.PlaylistActivity
import com.mitevio.mmuni.model.Field
import com.mitevio.mmuni.model.Language
import com.mitevio.mmuni.utils.RecyclerItemClickListener

class FieldAdapter(private val fieldList: ArrayList<Field>) : RecyclerView.Adapter<FieldAdapter.MyViewHolder>() {
    /**
     * Holds only the FieldLanguageAdapter from the most recent bind. Each bind replaces it, so it
     * does not point at any particular row's adapter.
     */
    var adapter: FieldLanguageAdapter? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title = view.findViewById<TextView>(R.id.field_title)
        var recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_field_language)
        val context: Context = view.context
        // Tap listener of the field bound last, removed when the row is bound again
        var clickListener: RecyclerItemClickListener? = null

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_field, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = fieldList[position]
        holder.title.text = data.title
        // A recycled row lets go of the languages and the tap listener of the field it showed
        holder.recyclerView!!.adapter = null
        holder.clickListener?.let { holder.recyclerView!!.removeOnItemTouchListener(it) }
        // A field with no languages stops here. Its row keeps only the title, with no nested
        // adapter and no tap listener, because both were cleared above.
        if(data.language.isEmpty()){
            return
        }
        System.out.println("item title "+data.title+"  "+data.language.size)

        // Each bind sets a fresh horizontal LinearLayoutManager, which replaces any manager left
        // over from earlier binds.
        holder.recyclerView!!.layoutManager = LinearLayoutManager(
            holder.recyclerView.context,
            RecyclerView.HORIZONTAL,
            false
        )

        var languages = fieldList[position].language

        // Copies the languages into a new list, so the nested adapter does not share the Field's
        // own list. The cast below succeeds because mutableListOf yields an ArrayList on the JVM.
        var lauguages = mutableListOf<Language>()
        lauguages.addAll(languages)
        System.out.println(" list size "+lauguages.size)

        adapter = FieldLanguageAdapter(lauguages as ArrayList<Language>)

        holder.recyclerView!!.adapter = adapter

        // Opens the playlist of the tapped language
        holder.recyclerView!!.addOnItemTouchListener(
            RecyclerItemClickListener(holder.context,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // pos comes from the nested list. Since the copy keeps the same order,
                    // data.language[pos] is the language that was tapped. The captured data
                    // belongs to this bind, and the listener is replaced on every rebind.
                    override fun onItemClick(view: View, pos: Int) {
                        val intent = Intent(holder.context, PlaylistActivity::class.java)
                        intent.putExtra("id", data.language[pos].id.toString())
                        intent.putExtra("title", data.language[pos].title)
                        // The activity starts from the row's view context.
                        holder.context.startActivity(intent)
                    }
                }).also { holder.clickListener = it }
        )


    }

    override fun getItemCount(): Int {
        return fieldList.size
    }
}
