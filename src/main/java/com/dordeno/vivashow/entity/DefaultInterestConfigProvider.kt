/*
 * Builds a fallback InterestConfig flagged isDefault = true, filled with twelve InterestListItem
 * entries. The entries share the same title and lang and differ only in key, running key1 to key12
 * in order. There is no state in the object: every call constructs a new InterestConfig and a new
 * list, so separate callers never share one instance.
 */
package com.dordeno.vivashow.entity

object DefaultInterestConfigProvider {
    /**
     * Default interest config made of placeholder test items.
     */
    fun defaultInterestConfig(): InterestConfig {
        // The list order is the declaration order, so index 0 holds key1 and index 11 holds key12.
        return InterestConfig(
            list = listOf(
                InterestListItem(title = "", lang = "test", key = "key1"),
                InterestListItem(title = "", lang = "test", key = "key2"),
                InterestListItem(title = "", lang = "test", key = "key3"),
                InterestListItem(title = "", lang = "test", key = "key4"),
                InterestListItem(title = "", lang = "test", key = "key5"),
                InterestListItem(title = "", lang = "test", key = "key6"),
                InterestListItem(title = "", lang = "test", key = "key7"),
                InterestListItem(title = "", lang = "test", key = "key8"),
                InterestListItem(title = "", lang = "test", key = "key9"),
                InterestListItem(title = "", lang = "test", key = "key10"),
                InterestListItem(title = "", lang = "test", key = "key11"),
                InterestListItem(title = "", lang = "test", key = "key12"),
            ),
            isDefault = true,
        )
    }
}
