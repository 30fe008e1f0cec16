package routing

import com.lorlavia.lib.annotation.LeafType

/**
 * Marks a router leaf: a service of the given branch, or a page reached by its scheme.
 * The registration itself is the table in com.dordeno.vivashow.router.RouterTable.
 */
@Target(AnnotationTarget.CLASS)
annotation class Route(
    val branch: RouteBranch,
    val leafType: LeafType,
    val scheme: String = ""
)
