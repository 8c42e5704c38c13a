package com.nortaza.rs_experience.m

/**
 * A menu row of the My tab: icon resource and text.
 */
data class myInfo(val img: Int, val content: String)
