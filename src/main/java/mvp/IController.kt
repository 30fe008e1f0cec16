package mvp

/**
 * A controller of an MvpView: attachView before it asks the view for anything, detachView when the
 * view goes away.
 */
interface IController<T : MvpView> {
    fun attachView(view: T)

    fun detachView()
}
