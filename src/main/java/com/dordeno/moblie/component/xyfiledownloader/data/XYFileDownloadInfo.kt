package com.dordeno.moblie.component.xyfiledownloader.data

import androidx.annotation.Keep

/**
 * 文件下载的数据实体
 * @param downloadId                下载任务id
 * @param progress                  下载进度
 * @param createdTimeMs             下载任务创建时间
 * @param downloadUrl               下载链接
 * @param downloadedByteSize        已经下载的文件大小
 * @param downloadedBytesPerSecond  每秒下载字节数量
 * @param status                    下载状态
 * @param title                     文件名
 * @param coverUrl                  文件头像
 * @param fileByteSize              文件目标下载字节数大小
 */
@Keep
class XYFileDownloadInfo(val downloadId: Int){
    /**
     * Starts at -1 so an info that never received progress differs from one at 0.
     */
    var progress = -1
    var createdTimeMs = 0L
    var downloadUrl = ""
    var packageName = ""
    var downloadedByteSize = 0L
    var downloadedBytesPerSecond = 0L
    var status = XYDownloadStatus.NONE
    var title = ""
    var coverUrl = ""
    /**
     * Stays 0 until a target size is set; guard any division by it.
     */
    var fileByteSize = 0L
}
