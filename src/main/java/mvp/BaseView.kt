package mvp

/**
 * A view of the MVP pages, driven by a presenter of type T.
 */
interface BaseView<T>
