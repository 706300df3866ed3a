/*
 * Gson maps a JSON body's "data" array to Tutor objects and "meta" to Meta.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Meta
import com.mitevio.mmuni.model.Tutor

data class TutorResponse(
    @SerializedName("data") var data: List<Tutor>,
    @SerializedName("meta") var meta: Meta
)
