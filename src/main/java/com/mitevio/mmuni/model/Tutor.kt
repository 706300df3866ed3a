package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

/**
 * playlist counts the author's playlists.
 */
data class Tutor(
    @SerializedName("id")
    var id:Int,
    @SerializedName("name")
    var name:String,
    @SerializedName("avatar")
    var avatar:String,
    @SerializedName("playlist")
    var playlist:Int
)
