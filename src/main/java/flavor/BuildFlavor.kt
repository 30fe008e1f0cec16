package flavor

/**
 * Which product flavor this build is; this build is the plain app, neither the pro nor the
 * campaign flavor.
 */
object BuildFlavor {
    const val pro = false
    const val campaign = false
}
