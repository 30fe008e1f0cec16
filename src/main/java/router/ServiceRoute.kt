package router

import com.lorlavia.lib.annotation.LeafType

/**
 * Marks a router leaf: a service of the given branch, or a page reached by its scheme.
 * The registration itself is the table in com.dordeno.vivashow.router.RouterTable.
 */
@Target(AnnotationTarget.CLASS)
annotation class ServiceRoute(
    val branch: Branch,
    val leafType: LeafType,
    val scheme: String = ""
)
