/*
 * Parsed reply carrying only a "status" flag and a "message" text.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName

data class DefaultResponse(
        @SerializedName("status") var status: Boolean,
        @SerializedName("message") var message: String
)
