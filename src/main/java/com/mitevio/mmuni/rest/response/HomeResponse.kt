/*
 * Gson fills two lists from one reply: "language" entries as Language and "field" entries as
 * Field.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Field
import com.mitevio.mmuni.model.Language

data class HomeResponse (
        @SerializedName("language") var language: List<Language>,
        @SerializedName("field") var field: List<Field>
)
