/*
 * Holds fixed web addresses: the base URL for remote H5 requests and the erase-pen page.
 */
package com.dordeno.vivashow.config

object WebUrls {
    /**
     * 远程H5 请求的baseurl
     */
    const val baseUrl = "https://api.app.example/"

    /**
     * 消除笔的h5页面
     */
    const val erasePageUrl = "https://web.app.example/erase-pen/dist/index.html?__webview_options__=st=NO*bc=-16185075*ifw=YES*ttb=alway*sbi=YES#/Erase"
}
