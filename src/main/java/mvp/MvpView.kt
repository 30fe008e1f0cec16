package mvp

/**
 * A view that a controller (com.dordeno.mobile.component.utils.mvp.BaseController) drives.
 */
interface MvpView
