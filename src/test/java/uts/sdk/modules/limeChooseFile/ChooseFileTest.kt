/*
 * Tests chooseFile and chooseFileByJs end to end in Robolectric. A HostActivity attaches itself to
 * UTSAndroid, PickerProvider serves a.png, b.pdf and c.txt from a per-test temporary folder, and
 * every callback the plug-in makes is recorded in calls as a name and result pair. Each step calls
 * the plug-in, which starts a chooser, then answers that chooser with pick or a raw receiveResult,
 * then checks calls with tempFiles or assertFailed. Both helpers clear calls, so several calls in
 * one test are checked one after another without earlier results mixing in.
 */
package uts.sdk.modules.limeChooseFile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import host.HostActivity
import host.PickerProvider
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChooseFileTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var activity: HostActivity
    /**
     * Entries are appended in the order the plug-in calls back, so the helpers can assert that
     * success or fail comes before complete.
     */
    private val calls = ArrayList<Pair<String, Any?>>()

    @Before
    fun setUp() {
        // folder lives in PickerProvider's companion and is shared by every test, so each test
        // points it at its own root before the provider is registered.
        PickerProvider.folder = folder.root
        Robolectric.setupContentProvider(PickerProvider::class.java, PickerProvider.AUTHORITY)
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // These sizes, 3, 5 and 1 bytes, are what the size assertions below check against.
        File(PickerProvider.folder, "a.png").writeBytes(byteArrayOf(1, 2, 3))
        File(PickerProvider.folder, "b.pdf").writeBytes(byteArrayOf(4, 5, 6, 7, 8))
        File(PickerProvider.folder, "c.txt").writeBytes(byteArrayOf(9))
    }

    private fun options(count: Number? = null, type: String? = null, filename: String? = null,
                        extension: UTSArray<String>? = null) =
        ChooseFileOption(filename, count, type, extension, { calls.add("success" to it) },
            { calls.add("fail" to it) }, { calls.add("complete" to it) })

    private fun pick(vararg names: String) = answerPicker(activity, *names)

    /**
     * Passes only when exactly success and then complete arrived, with complete carrying errCode
     * 9010001 and the ok message; the picked files are taken from the success result.
     */
    private fun tempFiles(): List<ChooseFile> {
        assertEquals(listOf("success", "complete"), calls.map { it.first })
        val result = calls[0].second as ChooseFileSuccessCallbackResult
        assertEquals("chooseFile:ok", result.errMsg)
        val complete = calls[1].second as GeneralCallbackResult
        // errCode is a Number whose Kotlin type may vary, so it is compared through toInt.
        assertEquals(listOf(9010001, "chooseFile:ok"), listOf(complete.errCode.toInt(), complete.errMsg))
        calls.clear()
        return result.tempFiles
    }

    /**
     * Both the fail result and the complete result must carry errCode 9010002, the given message
     * and UniErrorSubject.
     */
    private fun assertFailed(errMsg: String) {
        assertEquals(listOf("fail", "complete"), calls.map { it.first })
        calls.map { it.second as GeneralCallbackResult }.forEach {
            assertEquals(9010002, it.errCode.toInt())
            assertEquals(errMsg, it.errMsg)
            assertEquals(UniErrorSubject, it.errSubject)
        }
        calls.clear()
    }

    @Test
    fun chooseFileOpensThePickerAndCachesThePickedFiles() {
        chooseFile(options(count = 2))
        // peek leaves the chooser pending, so pick can still answer it.
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals(0x2A, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("*/*", picker.type)
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE))
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))

        pick("a.png", "b.pdf")
        val files = tempFiles()
        assertEquals(listOf("a.png", "b.pdf"), files.map { it.name })
        // The copies keep the picked sizes of 3 and 5 bytes, while the png is typed image and the
        // pdf file.
        assertEquals(listOf(3, 5), files.map { it.size.toInt() })
        assertEquals(listOf("image", "file"), files.map { it.type })
        files.forEach {
            assertTrue(it.path.startsWith(activity.cacheDir.path + File.separator))
            assertArrayEquals(File(PickerProvider.folder, it.name).readBytes(), File(it.path).readBytes())
        }
        // No stream on a picked file or its copy stays open.
        val open = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { it.canonicalPath }.getOrNull() }
        assertEquals(emptyList<String>(), open.filter {
            it.startsWith(folder.root.canonicalPath) || it.startsWith(activity.cacheDir.canonicalPath) })
    }

    @Test
    fun chooseFileByJsAnswersTheScriptsCallbacks() {
        fun callback(name: String) = object : UTSCallback() {
            // single() throws unless the script callback gets exactly one argument.
            override fun invoke(vararg args: Any?): Any? = calls.add(name to args.single())
        }
        val options = ChooseFileOptionJSONObject().apply {
            success = callback("success")
            fail = callback("fail")
            complete = callback("complete")
        }
        chooseFileByJs(options)
        pick("b.pdf")
        assertEquals(listOf("b.pdf"), tempFiles().map { it.name })
        // The same options object is reused; an empty answer then fails just as it does for
        // chooseFile.
        chooseFileByJs(options)
        pick()
        assertFailed("没有可用的文件")
    }

    @Test
    fun cancelsOtherResultsAndTooManyFilesFail() {
        chooseFile(options())
        pick()
        assertFailed("没有可用的文件")

        chooseFile(options())
        // A result for an unrelated request with code 7 is delivered while the chooser waits, and
        // the plug-in answers it with fail, as for the empty pick above.
        activity.startActivityForResult(Intent("other"), 7)
        shadowOf(activity).receiveResult(Intent("other"), Activity.RESULT_OK, Intent())
        assertFailed("没有可用的文件")

        chooseFile(options(count = 2))
        // Three files against a count of 2 fail with the longer message.
        pick("a.png", "b.pdf", "c.txt")
        assertFailed("没有可用的文件或文件超过设置数量")
    }

    @Test
    fun extensionAndTypeDecideWhichFilesAreKept() {
        chooseFile(options(extension = _uA("pdf")))
        pick("a.png", "b.pdf")
        assertEquals(listOf("a.png"), tempFiles().map { it.name })

        // type file keeps b.pdf and drops the image a.png; when only a.png is picked nothing
        // remains, and the call fails.
        chooseFile(options(type = "file"))
        pick("a.png", "b.pdf")
        assertEquals(listOf("b.pdf"), tempFiles().map { it.name })

        chooseFile(options(type = "file"))
        pick("a.png")
        assertFailed("没有可用的文件或文件超过设置数量")

        chooseFile(options(type = "video", count = 1))
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("video/*", picker.type)
        assertTrue(!picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
    }

    @Test
    @Config(instrumentedPackages = ["io.dcloud.uts"]) // Robolectric's clock then stands still in Date.now
    fun filenameRenamesTheCachedCopies() {
        chooseFile(options(count = 1, filename = "report"))
        pick("b.pdf")
        // With one file, the name is filename plus the picked extension, here report.pdf.
        assertEquals(activity.cacheDir.path + File.separator + "report.pdf", tempFiles().single().path)

        chooseFile(options(count = 2, filename = "report"))
        // With several files, each name gets an underscore and digits before its own extension,
        // such as report_ followed by digits and .png.
        pick("a.png", "b.pdf")
        val names = tempFiles().map { File(it.path).name }
        assertTrue(names.toString(), names[0].matches(Regex("report_\\d+\\.png")))
        assertTrue(names.toString(), names[1].matches(Regex("report_\\d+\\.pdf")))

        // Copies made within one millisecond keep their own names and contents.
        File(folder.root, "d.png").writeBytes(byteArrayOf(6))
        chooseFile(options(count = 2, filename = "report"))
        pick("a.png", "d.png")
        // a.png holds 1, 2, 3 and d.png holds 6, so if the two copies had got equal names, the
        // second would have overwritten the first.
        assertEquals(listOf(listOf<Byte>(1, 2, 3), listOf<Byte>(6)), tempFiles().map { File(it.path).readBytes().toList() })
    }

    @Test
    fun fileUrisTakeNameAndSizeFromThePath() {
        chooseFile(options())
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(File(PickerProvider.folder, "b.pdf"))))
        val file = tempFiles().single()
        assertEquals("b.pdf", file.name)
        assertEquals(5, file.size.toInt())
    }

    @Test
    fun aNewCallUnregistersThePendingOne() {
        val first = ArrayList<Any>()
        // Starting the second call unregisters this call's listener, so only the second records
        // callbacks when the pick arrives.
        chooseFile(ChooseFileOption(success = { first.add(it) }, fail = { first.add(it) }))
        chooseFile(options())
        pick("a.png")
        assertEquals(1, tempFiles().size)
        assertEquals(emptyList<Any>(), first)
    }
}
