/*
 * Category id constants; the adapter tests sub items against the tutorial one.
 */
package com.dordeno.moblie.component.feedback.faq

class FaqConstants {
    companion object {
        const val tutorialCategoryId = "62006"
        const val commonCategoryId = "62007"
    }
}
