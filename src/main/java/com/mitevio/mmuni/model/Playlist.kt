package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

/**
 * enroll tells whether the member has taken the playlist; tutorial is sent with the detail only.
 */
data class Playlist(
    @SerializedName("id")
    var id:Int,
    @SerializedName("name")
    var name:String,
    @SerializedName("image")
    var image:String,
    @SerializedName("description")
    var description:String,
    @SerializedName("price")
    var price:Int,
    @SerializedName("enroll")
    var enroll:Boolean,
    @SerializedName("language")
    var language:Language,
    @SerializedName("author")
    var author:Member,
    @SerializedName("tutorial")
    var tutorial:List<Tutorial>
)
