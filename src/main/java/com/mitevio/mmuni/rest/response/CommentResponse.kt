/*
 * Gson reads the reply's JSON "data" array into Comment objects.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Comment

data class CommentResponse (
        @SerializedName("data")  var data: List<Comment>
)
