package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

/**
 * A member, or a playlist's author; built empty by MySharedPreference and filled from the stored
 * session. biography is null when the member has written none.
 */
data class Member(
    @SerializedName("id")
    var id:Int = 0,
    @SerializedName("name")
    var name:String = "",
    @SerializedName("avatar")
    var avatar:String = "",
    @SerializedName("token")
    var token:String = "",
    @SerializedName("amount")
    var amount:Int = 0,
    @SerializedName("biography")
    var biography:String? = null,
    @SerializedName("student_enroll")
    var student_enroll:Int = 0,
    @SerializedName("course_total")
    var course_total:Int = 0
)
