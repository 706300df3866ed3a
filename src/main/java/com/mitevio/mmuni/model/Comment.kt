/*
 * Gson-mapped comment: its text, creation time string and the commenting member.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("comment")
    var comment:String,
    @SerializedName("created_at")
    var created_at:String,
    @SerializedName("commented_by")
    var commented_by:Member
)
