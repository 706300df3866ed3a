/*
 * Gson reads a single Question object, not a list, from the "data" key.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Question

data class QuestionDetailResponse (
        @SerializedName("data") var data: Question
)
