/*
 * Token reply whose snake_case JSON keys map one-to-one onto same-named properties, with
 * "expires_in" read as an Int.
 */
package com.mitevio.mmuni.rest.response

import com.google.gson.annotations.SerializedName

data class OauthResponse (
        @SerializedName("token_type") var token_type: String,
        @SerializedName("expires_in") var expires_in: Int,
        @SerializedName("access_token") var access_token: String,
        @SerializedName("refresh_token") var refresh_token: String
)
