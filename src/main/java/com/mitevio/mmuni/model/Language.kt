/*
 * Gson-mapped language with a numeric id, a title and an icon string.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class Language(
    @SerializedName("id")
    var id:Int,
    @SerializedName("title")
    var title:String,
    @SerializedName("icon")
    var icon:String
)
