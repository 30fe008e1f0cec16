package mvp

/**
 * A presenter of the MVP pages: start when its view is ready, unsubscribeAll when it goes away.
 */
interface BasePresenter {
    fun start()

    fun unsubscribeAll()
}
