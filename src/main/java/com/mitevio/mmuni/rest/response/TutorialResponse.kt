/*
 * Gson maps a JSON body's "data" array to Tutorials and "meta" to Meta.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Meta
import com.mitevio.mmuni.model.Tutorial

data class TutorialResponse(
    @SerializedName("data") var data: List<Tutorial>,
    @SerializedName("meta") var meta: Meta
)
