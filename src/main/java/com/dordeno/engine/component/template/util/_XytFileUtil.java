/*
 * Provides static file helpers for template packages: unpacking a zip archive into a folder,
 * recursively deleting directories and files, testing file extensions, and turning Android content
 * or file URIs into filesystem paths. UnZipFolder passes each entry through ensureZipPathSafety
 * before writing it, so every output path is checked against the destination root first.
 * transUriPath2FilePath picks a MediaStore table and projection from the URI text, then resolves
 * document, content or file URIs, with getDataColumn running the ContentResolver query.
 * getFileName builds on it for content URIs. The class keeps no state, so its methods can be
 * called in any order.
 */
package com.dordeno.engine.component.template.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class _XytFileUtil {

    /**
     * Extracts every entry of the zip at strZipFile under strFolderRoot and returns the paths of
     * the files written, in archive order; directory entries are created but not listed. It
     * returns null when the zip cannot be opened or when any entry resolves outside the root, and
     * files already extracted by then stay on disk. Read or write errors after opening propagate
     * as exceptions, with the finally block closing the open streams.
     */
    public static ArrayList<String> UnZipFolder(String strZipFile, String strFolderRoot) throws Exception {
        ZipEntry zipEntry = null;
        FileInputStream fileInput = null;
        ZipInputStream inZip = null;
        FileOutputStream fileOutput = null;
        ArrayList<String> elements = null;
        try {
            fileInput = new FileInputStream(strZipFile);
        } catch (Exception e) {
            return null;
        }

        inZip = new ZipInputStream(fileInput);
        elements = new ArrayList<String>();
        try {
            do {
                zipEntry = inZip.getNextEntry();
                if (zipEntry == null) {
                    break;
                }

                String strEntry = zipEntry.getName();
                File temp = new File(strFolderRoot, strEntry);
                try {
                    // The canonical-path check runs before anything is created, so an entry such
                    // as ../x is rejected before any folder or file exists for it.
                    ensureZipPathSafety(temp, strFolderRoot);
                } catch (Throwable e) {
                    return null;
                }
                if (zipEntry.isDirectory()) {
                    // Drops the last character, which for a directory entry is its trailing slash,
                    // e.g. 'assets/' becomes 'assets'.
                    String name = strEntry.substring(0, strEntry.length() - 1);
                    File folder = new File(strFolderRoot + File.separator + name);
                    folder.mkdirs();
                } else {
                    // Adds a separator only when the root lacks one, so roots '/data/t' and
                    // '/data/t/' both give '/data/t/a.png' for entry 'a.png'.
                    StringBuffer buffer = new StringBuffer(strFolderRoot);
                    if (!buffer.toString().endsWith(File.separator)) {
                        buffer.append(File.separator);
                    }
                    buffer.append(strEntry);
                    String strOutFilePath = buffer.toString();
                    File file = new File(strOutFilePath);
                    // Parent folders are made here because an archive may list a file before its
                    // directory entry, or with no directory entry at all.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    fileOutput = new FileOutputStream(file);
                    int numBytesRead = 0;
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks; read returns -1 at the end of the current entry, not
                    // at the end of the archive.
                    while ((numBytesRead = inZip.read(buf)) != -1) {
                        fileOutput.write(buf, 0, numBytesRead);
                        fileOutput.flush();
                    }
                    fileOutput.close();
                    // Cleared after closing so the finally block does not close the same stream a
                    // second time.
                    fileOutput = null;
                    elements.add(strOutFilePath);
                }
            } while (true);
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e) {
                }
            }
            try {
                inZip.close();
            } catch (Exception e) {
            }
        }

        try {
            if (fileInput != null) {
                fileInput.close();
                fileInput = null;
            }
        } catch (Exception e) {
        }

        return elements;
    }

    /**
     * 删除文件夹
     * <p>
     * 先删除文件夹中的所有的文件和文件夹，然后删除目录
     *
     * @param sPath 待删除文件的目录
     * @return 删除成功返回true，否则false
     */
    public static boolean deleteDirectory(String sPath) {
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        boolean flag;
        File dirFile = new File(sPath);
        // A missing path or a plain file is not deleted and yields false.
        if (!(dirFile.exists() && dirFile.isDirectory())) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error, and that case reports true without deleting the
        // directory itself.
        if (null == files) {
            return flag;
        }
        // Stops at the first child that fails to delete, leaving the remaining children and this
        // directory in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The directory itself is removed only after its children are gone, because File.delete
        // fails on a non-empty directory.
        if (dirFile.delete()) {
            return true;
        }
        return false;
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String strFullFileName) {
        boolean ret = false;
        if (TextUtils.isEmpty(strFullFileName)) {
            return ret;
        }
        File file = new File(strFullFileName);
        // Only regular files are deleted; a directory or a missing path returns false.
        if (file.isFile()) {
            try {
                ret = file.delete();
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. The output must equal the
     * root or lie under the root plus a separator, so a sibling such as '/data/tpl2' does not pass
     * for root '/data/tpl'.
     */
    private static void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
        String destDirCanonicalPath = (new File(destDirectory)).getCanonicalPath();
        String outputFilePath = outputFile.getCanonicalPath();
        if (!outputFilePath.equals(destDirCanonicalPath)
                && !outputFilePath.startsWith(destDirCanonicalPath + File.separator)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFilePath));
        }
    }

    /**
     * Queries contentUri and returns the string in the first projected column of the first row. It
     * returns null when the cursor is null or empty or the query throws, and the cursor is closed
     * in every case.
     */
    private static String getDataColumn(Context context, Uri contentUri, String selection, String[] projection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int cindex = cursor.getColumnIndexOrThrow(projection[0]);
                column = cursor.getString(cindex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            column = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return column;
    }

    /**
     * Checks existence and an exact, case-sensitive '.zip' suffix, so 'A.ZIP' returns false.
     */
    public static boolean isZipFile(File file) {
        if (file.exists() && file.getName().endsWith(".zip")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isZipFile, using the '.xyt' suffix.
     */
    public static boolean isXytFile(File file) {
        if (file.exists() && file.getName().endsWith(".xyt")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取文件名（不带后缀）
     */
    public static String getFileName(Context context, String original) {
        // Content URIs are mapped to a path first. The extension after the last dot is then cut,
        // e.g. '/sd/clip.mp4' gives 'clip', while a leading-dot name such as '.nomedia' stays
        // whole because pos is 0.
        String name;
        if (isContentUri(original)) {
            String fullPath = transUriPath2FilePath(context, original);
            name = new File(fullPath).getName();
        } else {
            name = new File(original).getName();
        }

        if (!TextUtils.isEmpty(name)) {
            int pos = name.lastIndexOf(".");
            if (pos > 0) {
                name = name.substring(0, pos);
            }
        }
        return name;
    }

    public static String getParentPath(String filePath, String fileExt) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Returns everything before the last occurrence of fileExt, e.g. '/sd/t/a.xyt' with '.xyt'
        // gives '/sd/t/a'. If the extension is absent, the result is an empty string.
        int pos = filePath.lastIndexOf(fileExt);
        if (pos == -1) {
            return "";
        } else {
            return filePath.substring(0, pos);
        }
    }

    public static boolean isContentUri(String filePath) {
        return filePath.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static String transUriPath2FilePath(Context context, String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return "";
        }
        String filePath = null;

        // URIs under the images table read the image data column, and every other input uses the
        // video one. contentUri defaults to the images table and is changed later only for media
        // documents of type video.
        String[] PROJECTION = null;
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (uriStr.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            PROJECTION = new String[]{MediaStore.Images.Media.DATA};
        } else if (uriStr.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
            PROJECTION = new String[]{MediaStore.Video.Media.DATA};
        } else {
            PROJECTION = new String[]{MediaStore.Video.Media.DATA};
        }

        Uri uri = Uri.parse(uriStr);
        // Document URIs from the media or downloads providers are mapped back to a MediaStore or
        // downloads row; other document authorities leave filePath null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);

            if (isMediaDocument(uri)) {
                // Document ids have the form type:id, e.g. 'video:17' queries the video table with
                // _id=17; any other type queries the images table.
                final String[] split = docId.split(":");
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                filePath = getDataColumn(context, contentUri, selection, PROJECTION, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // Only a numeric document id is used here, because it becomes the row id appended to
                // the public downloads URI; other ids fall back to the input string.
                try {
                    final Uri OTHER_URI = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    filePath = getDataColumn(context, OTHER_URI, null, PROJECTION, null);
                } catch (NumberFormatException e) {
                    filePath = null;
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // MediaStore (and general)
            filePath = getDataColumn(context, uri, null, PROJECTION, null);
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            filePath = uri.getPath();
        }

        // When nothing resolves, the input string is returned unchanged, so non-empty input always
        // yields a non-empty result.
        if (TextUtils.isEmpty(filePath)) {
            return uriStr;
        }
        return filePath;
    }

}
