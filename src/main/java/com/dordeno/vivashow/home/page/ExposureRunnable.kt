/*
 * Runnable that triggers the fragment's cached exposure processing with true.
 */
package com.dordeno.vivashow.home.page

class ExposureRunnable(private val fragment: FragmentTemplateList) : Runnable {
    override fun run() {
        fragment.processCacheExposure(true)
    }
}
