package com.nortaza.rs_experience.m

/**
 * One vision record: corrected acuity of each eye as text (e.g. "0.5") and createTime as epoch
 * milliseconds in text.
 */
data class userEyesight(
    val CVALeft: String = "",
    val CVARight: String = "",
    val createTime: String = "0"
)
