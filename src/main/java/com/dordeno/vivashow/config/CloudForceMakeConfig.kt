package com.dordeno.vivashow.config

/**
 * Remote switches for making a cloud template on the device: the local cloud composite, the
 * simple composite, and whether the simple composite runs synchronously.
 */
class CloudForceMakeConfig {
    var openLocalCloud: Boolean = false
    var openSimpleComposite: Boolean = false
    var simpleCompositeSync: Boolean = false
}
