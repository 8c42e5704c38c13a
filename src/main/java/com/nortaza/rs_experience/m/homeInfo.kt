package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

/**
 * The home page data (app/user_home_page). whetherRember is 0 for a member, 1 otherwise;
 * trainStatus is 0 not started, 1 training, 2 over today. Every field may be left out.
 */
@Serializable
data class homeInfo(
    val nickName: String? = null,
    val headImg: String? = null,
    val whetherRember: Int? = null,
    val trainStatus: Int? = null,
    val userMemberInfo: memberInfo? = null,
    val remindList: List<remindInfo>? = null,
    val bannerList: List<bannerInfo>? = null,
    val teacherList: List<teacherList>? = null
)

/** endTime is the membership's end in epoch milliseconds. */
@Serializable
data class memberInfo(val endTime: Long = 0)

/** contentType "1" runs in the marquee, "2" is the training reminder. */
@Serializable
data class remindInfo(val contentType: String = "", val content: String = "")

@Serializable
data class bannerInfo(val imgUrl: String = "", val jumpUrl: String? = null, val mainTitle: String? = null)
