package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

/**
 * language is read as a nested array of Language objects.
 */
data class Field(
    @SerializedName("title")
    var title:String,
    @SerializedName("language")
    var language:List<Language>
)
