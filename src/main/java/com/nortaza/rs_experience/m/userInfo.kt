package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

/**
 * The logged-in user, cached as JSON under "userInfoKey"; token goes into every request's headers.
 */
@Serializable
data class userInfo(
    val token: String = "",
    val phone: String = "",
    val nickName: String? = null,
    val headImg: String? = null
)
