/*
 * Serializable record nesting a required, non-null list of CityJson entries under a name.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class CitysJson(
    val name: String,
    val city: List<CityJson>
)
