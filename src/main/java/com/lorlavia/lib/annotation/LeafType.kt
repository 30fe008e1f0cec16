package com.lorlavia.lib.annotation

/**
 * What a router leaf is: a service handed out by ModuleServiceMgr, or a page opened by its scheme.
 */
enum class LeafType {
    SERVICE,
    ACTIVITY,
    FRAGMENT
}
