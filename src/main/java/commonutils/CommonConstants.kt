package commonutils

object CommonConstants {
    /** The product id the backend knows this app by (the network layer's app id). */
    const val PRODUCT_ID = "322"
}
