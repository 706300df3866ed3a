/*
 * Login reply: Gson reads "status" and "message", plus the member record under "data" as Member.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName
import com.mitevio.mmuni.model.Member

data class LoginResponse(
        @SerializedName("status") var status: Boolean,
        @SerializedName("message") var message: String,
        @SerializedName("data") var data: Member
)
