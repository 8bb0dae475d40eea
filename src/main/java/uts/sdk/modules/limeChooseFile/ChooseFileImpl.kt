/*
 * Builds the metadata for one picked file from its Uri. When the option filters allow, it also
 * copies the content into the app cache directory. The constructor records the creation time,
 * sorts the MIME type into a category and reads the name and size from the content resolver. Only
 * then does it check the filters, since that check reads the name and type just set. The path
 * field is filled only after a copy into the cache finishes.
 */
package uts.sdk.modules.limeChooseFile

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSNumber
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.lastIndexOf
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.substring
import io.dcloud.uts.toString

import java.io.File
import java.io.FileOutputStream

/** The last millisecond timestamp given to a renamed copy. */
private var lastCacheStamp: Number = 0

open class ChooseFileImpl : ChooseFile {
    override var name: String = ""
    override var size: Number = 0
    override var time: Number = 0
    /**
     * Holds "video", "image" or "file", chosen by MIME prefix in getFileTypeFromUri.
     */
    override var type: String = "file"
    /**
     * Stays empty unless copyFileToCache reaches the end of its copy.
     */
    override var path: String = ""

    private var options: ChooseFileOption

    constructor(uri: Uri, options: ChooseFileOption) {
        this.options = options
        time = Date.now();

        type = getFileTypeFromUri(uri)
        getFileInfoFromUri(uri)

        // Must follow both lookups, because isCache reads this.name for the extension and
        // this.type for the file-only case.
        if (isCache(this.options)) {
            copyFileToCache(uri)
        }
    }

    // 按类型与扩展名过滤条件判断是否复制到缓存目录
    private fun isCache(options: ChooseFileOption): Boolean {
        val extension = getFileExtension(this.name)
        val extensions: UTSArray<String>? = options.extension
        val type = options.type ?: "all"

        val hasExtension: Boolean = extensions != null && extension != "" && extensions.includes(extension)
        val isVideoOrImage: Boolean = _uA("video", "image").includes(type)
        val isFileAndNotVideoOrImage: Boolean = (type == "file") && !_uA("video", "image").includes(this.type)

        // Example: with type null (read as "all") and extension ["pdf"], "a.pdf" is not copied
        // while "a.png" is. Type "video" or "image" passes every file kind, because only the
        // option is tested. Type "file" skips images and videos. Any other type value copies
        // nothing.
        return (type == "all" || isVideoOrImage || isFileAndNotVideoOrImage) && !hasExtension
    }

    private fun getFileExtension(fileName: String): String {
        val lastDotIndex: Number = fileName.lastIndexOf(".");
        if (numberEquals(lastDotIndex, -1)) {
            return "";
        }
        // Takes the text after the last dot: "a.tar.gz" gives "gz", while "README" and "a." both
        // give "".
        return fileName.substring(lastDotIndex + 1);
    }

    // 将文件复制到缓存目录
    private fun copyFileToCache(uri: Uri) {
        val cacheDir: String? = UTSAndroid.getAppCachePath()
        val context: Context? = UTSAndroid.getAppContext()

        if (cacheDir != null) {
            val cacheFolder = File(cacheDir)
            if (!cacheFolder.exists()) {
                // mkdir creates only the last folder level.
                cacheFolder.mkdir()
            }
        }

        // Without a filename option, the copy keeps the display name read from the resolver.
        var fileName = this.name
        if (this.options.filename != null) {
            fileName = this.options.filename!!

            // With count over 1, a millisecond timestamp is appended, for example report_<ms>.pdf;
            // a copy made in the same millisecond as the last one takes the next, so none overwrites.
            if (this.options.count != null && this.options.count!! > 1) {
                var stamp: Number = Date.now()
                if (stamp <= lastCacheStamp) {
                    stamp = lastCacheStamp + 1
                }
                lastCacheStamp = stamp
                fileName += "_" + stamp.toString(10)
            }

            // The extension comes from the original display name, so filename "report" with
            // "a.pdf" gives "report.pdf", and an original with no dot gives "report.".
            val extension = this.getFileExtension(this.name)

            fileName += "." + extension
        }

        val destFile: File = File(cacheDir, fileName)

        try {
            // Canonical paths resolve "..", so a name such as "../x" lands outside basePath and
            // returns before anything is opened, leaving path unchanged.
            val basePath = File(cacheDir, ".").canonicalPath
            val destPath = destFile.canonicalPath
            // Appending the separator makes the match cover a whole folder, so a sibling folder
            // named "cache2" does not pass as being inside "cache".
            if (!destPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)) {
                return
            }
            // context!! throws when no app context exists, and the catch below absorbs that.
            val inputStream = context!!.contentResolver.openInputStream(uri)
            val outputStream = FileOutputStream(destFile)
            val buf = ByteArray(1024)
            var c: Int = 0

            // use closes both streams even if read or write throws. read returns -1 at end of
            // stream, which ends the loop.
            outputStream.use { inputStream?.use {
                c = it.read(buf)
                while (c > 0) {
                    outputStream.write(buf, 0, c)
                    c = it.read(buf)
                }
            } }
            this.path = cacheDir + fileName
        } catch (e: Throwable) {
            // 复制失败时保留原路径
        }
    }

    // 获取文件类型
    private fun getFileTypeFromUri(uri: Uri): String {
        val context = UTSAndroid.getAppContext()
        var fileType = "file"
        // A MIME type such as "video/mp4" yields "video"; a null MIME type leaves "file".
        val mimeType = context!!.contentResolver.getType(uri)
        if (mimeType != null) {
            fileType = if (mimeType.startsWith("video")) {
                "video";
            } else if (mimeType.startsWith("image")) {
                "image"
            } else {
                "file"
            }
        }

        return fileType
    }

    // 获取文件名和大小
    private fun getFileInfoFromUri(uri: Uri) {
        val context = UTSAndroid.getAppContext();
        val cursor = context!!.contentResolver.query(uri, null, null, null, null)

        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws if the provider lacks a DISPLAY_NAME or SIZE column;
            // only the first row is read.
            val nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            this.name = cursor.getString(nameIndex)
            val sizeIndex = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)
            this.size = UTSNumber.from(cursor.getLong(sizeIndex))
        } else if ("file" == uri.scheme) {
            // 当 Content Resolver 不返回信息时，尝试从文件路径直接获取信息
            this.name = uri.lastPathSegment ?: ""

            val filePath = uri.path ?: ""
            val file = File(filePath)
            // File.length gives 0 for a missing file. Other schemes with no cursor row keep name
            // "" and size 0.
            this.size = UTSNumber.from(file.length())
        }
        cursor?.close()
    }
}
