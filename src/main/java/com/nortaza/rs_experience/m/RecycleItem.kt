/*
 * Wraps a nullable payload with a type code, which MultiItemEntity reads back as itemType.
 */
package com.nortaza.rs_experience.m

import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.serialization.Serializable

@Serializable
class RecycleItem<T>(val type:Int,val task:T?):MultiItemEntity{

    override val itemType: Int
        get() = type
}
