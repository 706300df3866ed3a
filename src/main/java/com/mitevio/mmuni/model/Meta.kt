package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("current_page")
    var current_page:Int,
    @SerializedName("last_page")
    var last_page:Int
)
