/*
 * Serializable city record: a name plus a region list that may be null.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class CityJson(
    val name: String,
    val region: List<RegionJson>?
)
