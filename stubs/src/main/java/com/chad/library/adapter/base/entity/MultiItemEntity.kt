// Stand-in for BaseRecyclerViewAdapterHelper 2.x MultiItemEntity, written from the app's calls:
// itemType picks the row layout in BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
