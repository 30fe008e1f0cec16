package app.anim.bezier

/**
 * Every callback carries uniqueKey, so one listener can tell several uploads apart.
 */
interface UploadListener {
    /**
     * 上传成功
     *
     * @param uniqueKey 上传唯一key
     * @param url 下载地址
     */
    fun onUploadSuccess(uniqueKey: String?, url: String?)

    /**
     * 上传失败
     *
     * @param uniqueKey 上传唯一key
     * @param errorCode 错误码
     * @param errorMsg 错误原因描述
     */
    fun onUploadFailed(uniqueKey: String?, errorCode: Int, errorMsg: String?)

    /**
     * 上传进度回调
     *
     * @param uniqueKey 上传唯一key
     * @param nPercent 进度百分比
     */
    fun onUploadProgress(uniqueKey: String?, nPercent: Int)
}
