package com.nortaza.rs_experience.m

/** The answer of ntmoldbaby/app/my_eyesight. */
data class userEyesightList(val userEyesightList: List<userEyesight> = listOf())
