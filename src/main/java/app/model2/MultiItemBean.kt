/*
 * One row of a multi-type list: itemType always returns the mutable type, which is one of the four
 * TYPE constants.
 */
package app.model2

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiItemBean(
    var type: Int
) : MultiItemEntity{
    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_CONTENT = 2
        const val TYPE_IMAGE = 3
        const val TYPE_FOOTER = 4
    }

    var position = 0
    var title = ""
    var count = 0

    override fun getItemType(): Int = type
}
