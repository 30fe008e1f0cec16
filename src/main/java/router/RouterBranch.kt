package router

/**
 * Names the router branch (an AdvanceRouterMapXML subclass) a leaf belongs to.
 */
annotation class RouterBranch(val name: String)
