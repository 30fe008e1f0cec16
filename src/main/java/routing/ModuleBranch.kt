package routing

/**
 * Names the router branch (an AdvanceRouterMapXML subclass) a leaf belongs to.
 */
annotation class ModuleBranch(val name: String)
