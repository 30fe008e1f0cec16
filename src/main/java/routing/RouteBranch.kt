package routing

/**
 * Names the router branch (an AdvanceRouterMapXML subclass) a leaf belongs to.
 */
annotation class RouteBranch(val name: String)
