/*
 * Serializable region record whose name may be omitted from input, since it has a default.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class RegionJson(
    val name:String = ""
)
