package app.media

import android.content.Context
import android.os.Environment
import annotations.ApiMarker
import java.io.File

class ExternalFileCopier {

    companion object
    /**
     * @param srcPath 原文件全路径
     * 复制文件至外部存储共享目录Music，末端非"/"
     */
    @ApiMarker
    fun copyToMusicDir(srcPath: String): Boolean = copyToPublicDirWithSubdir(srcPath)

    /**
     * @param srcPath 原文件全路径
     * @param parentDir 文件保存的公共目录(Environment.DIRECTORY_XXX)
     * 复制文件至外部存储共享目录parentDir，末端非"/"
     */
    @ApiMarker
    fun copyToPublicDir(srcPath: String, parentDir: String): Boolean = copyToPublicDirWithSubdir(srcPath, parentDir)


    /**
     * @param srcPath 原文件全路径
     * @param parentDir 公共目录父类 ，可自选(Environment.DIRECTORY_XXX)
     * @param secDir 子目录（无则不填）
     * 复制文件至外部存储共享目录 parentDir+二级目录secDir，末端非"/"
     */
    @ApiMarker
    fun copyToPublicDirWithSubdir(
        srcPath: String,
        parentDir: String = Environment.DIRECTORY_MUSIC,
        secDir: String? = null
    ): Boolean {
        val tpDir = Environment.getExternalStoragePublicDirectory(parentDir).absolutePath ?: return false
        // No separator is inserted, so secDir must begin with "/": ".../Music" + "/songs" gives
        // ".../Music/songs", but "songs" gives ".../Musicsongs".
        val savePath = tpDir + (secDir?.let { it } ?: "")
        // A regular file is copied into savePath, which is made when missing; a directory is
        // copied to savePath itself. With overwrite off, an existing target throws
        // FileAlreadyExistsException unless both are directories. A missing source throws
        // NoSuchFileException, so failures arrive as exceptions rather than false.
        return File(srcPath).copyRecursively(targetFor(File(srcPath), savePath))
    }


    /**
     * @param srcPath 原文件全路径
     * 复制文件至外部存储共享目录Downloads，末端非"/"
     */
    @ApiMarker
    fun copyToDownloads(srcPath: String): Boolean = copyToDownloadsWithSubdir(srcPath)


    /**
     * @param srcPath 原文件全路径
     * @param secDir 子目录（无则不填）
     * 复制文件至外部存储共享目录Downloads+二级目录secDir，末端非"/"
     */
    @ApiMarker
    fun copyToDownloadsWithSubdir(
        srcPath: String,
        secDir: String? = null
    ): Boolean {
        val tpDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
            ?: return false
        val savePath = tpDir + (secDir?.let { it } ?: "")

        return File(srcPath).copyRecursively(targetFor(File(srcPath), savePath))
    }


    /**
     * @param srcPath 原文件全路径
     * @param context context
     * 复制文件至本应用获取到的外部存储应用专属目录，末端非"/"
     */
    @ApiMarker
    fun copyToAppFiles(context: Context, srcPath: String): Boolean = copyToAppFilesWithSubdir(context, srcPath)

    /**
     * @param context context
     * @param srcPath 原文件全路径
     * @param secDir 子目录（无则不填）
     * 复制文件至本应用获取到的外部存储应用专属目录+二级目录，末端非"/"
     */
    @ApiMarker
    fun copyToAppFilesWithSubdir(
        context: Context,
        srcPath: String,
        secDir: String? = null
    ): Boolean {
        // getExternalFilesDir returns null when shared storage is unavailable; then nothing is
        // copied and false is returned.
        val tpDir = context.getExternalFilesDir(null)?.absolutePath ?: return false
        val savePath = tpDir + (secDir?.let { it } ?: "")

        return File(srcPath).copyRecursively(targetFor(File(srcPath), savePath))
    }


    /**
     * @param srcPath 原文件全路径
     * 复制文件至外部存储共享目录DCIM，末端非"/"
     */
    @ApiMarker
    fun copyToDcimDir(srcPath: String): Boolean = copyToPublicDirWithSubdirAlt(srcPath)


    /**
     * @param srcPath 原文件全路径
     * @param parentDir 公共目录父类 ，可自选(Environment.DIRECTORY_XXX)
     * 复制文件至外部存储共享目录parentDir，末端非"/"
     */
    @ApiMarker
    fun copyToPublicDirAlt(srcPath: String, parentDir: String): Boolean =
        copyToPublicDirWithSubdirAlt(srcPath, parentDir)


    /**
     * @param srcPath 原文件全路径
     * @param parentDir 公共目录父类 ，可自选(Environment.DIRECTORY_XXX)
     * @param secDir 子目录（无则不填）
     * 复制文件至外部存储共享目录parentDir+二级目录，末端非"/"
     */
    @ApiMarker
    fun copyToPublicDirWithSubdirAlt(
        srcPath: String,
        parentDir: String = Environment.DIRECTORY_DCIM,
        secDir: String? = null
    ): Boolean {
        // Same joining rules as copyToPublicDirWithSubdir; a regular file is placed inside the
        // target directory. The default directory is DCIM.
        val tpDir = Environment.getExternalStoragePublicDirectory(parentDir).absolutePath ?: return false
        val savePath = tpDir + (secDir?.let { it } ?: "")
        return File(srcPath).copyRecursively(targetFor(File(srcPath), savePath))
    }

    private fun targetFor(src: File, savePath: String): File {
        val dst = File(savePath)
        return if (src.isFile) File(dst, src.name) else dst
    }
}
