/*
 * Runs the plug-in's chooseFile and then chooseFileByJs once each inside a Robolectric
 * HostActivity, and prints what each callback receives. The files, count, type, filename and
 * extension come from -D system properties. The named files are first copied into a temporary
 * folder that PickerProvider serves, then the provider is registered and the activity is built, so
 * UTSAndroid has an activity attached before either call. Each call starts a chooser, and
 * answerPicker then plays the user's answer back to it through the shadow activity.
 */
package uts.sdk.modules.limeChooseFile

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import host.HostActivity
import host.PickerProvider
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Plays the user in the started chooser: picks the picker stand-in's files by name, or cancels with none. */
fun answerPicker(activity: Activity, vararg names: String) {
    // nextStartedActivityForResult takes the earliest started chooser not yet answered, and
    // receiveResult finds its request code from that same intent, so each answer reaches the
    // request it belongs to.
    val chooser = shadowOf(activity).nextStartedActivityForResult.intent
    val uris = names.map { PickerProvider.uri(it) }
    val data = Intent().apply {
        // One name goes in data and several go in ClipData, with the first Uri as its opening
        // item; for example, three names give null data and a clip of three Uris.
        if (uris.size == 1) setData(uris[0])
        else if (uris.size > 1) clipData = ClipData.newRawUri(null, uris[0]).apply {
            uris.drop(1).forEach { addItem(ClipData.Item(it)) }
        }
    }
    // No names means RESULT_CANCELED with an empty Intent, as when the user backs out.
    shadowOf(activity).receiveResult(chooser, if (uris.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
}

/**
 * Does the host's part of a run, as a page would call the plug-in:
 * mvn test -Dtest=ChooseFileExample -Dfiles=a.png,b.pdf -Dcount=2 -Dtype=all -Dfilename=report -Dextension=txt
 */
@RunWith(RobolectricTestRunner::class)
class ChooseFileExample {
    @Test
    fun run() {
        // Without -Dfiles the split gives one empty string, which the filter drops, so no file is
        // picked and both choosers are cancelled.
        val files = System.getProperty("files", "").split(",").filter { it.isNotEmpty() }.map { File(it) }
        PickerProvider.folder = Files.createTempDirectory("picker").toFile()
        // The folder is new, so a name clashes only when two given paths end in the same file
        // name, and then copyTo throws.
        files.forEach { it.copyTo(File(PickerProvider.folder, it.name)) }
        Robolectric.setupContentProvider(PickerProvider::class.java, PickerProvider.AUTHORITY)
        // setup() runs onCreate, which attaches the activity to UTSAndroid before chooseFile runs.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val count = System.getProperty("count")?.toInt()
        val type = System.getProperty("type")
        val filename = System.getProperty("filename")
        // -Dextension=txt,md becomes _uA("txt", "md"); without the property the option stays null.
        val extension = System.getProperty("extension")?.split(",")?.let { _uA(*it.toTypedArray()) }

        fun success(result: ChooseFileSuccessCallbackResult) {
            println("success: ${result.errMsg}")
            result.tempFiles.forEach {
                // copied is true only when the cached copy exists and its length equals the size
                // the result reports.
                val copied = File(it.path).let { copy -> copy.exists() && copy.length() == it.size.toLong() }
                println("  ${it.name} size=${it.size} type=${it.type} path=${it.path} time=${it.time} copied=$copied")
            }
        }
        fun answered(callback: String, result: Any?) = (result as GeneralCallbackResult)
            .let { println("$callback: errSubject=${it.errSubject} errCode=${it.errCode} errMsg=${it.errMsg}") }
        val names = files.map { it.name }.toTypedArray()

        println("chooseFile")
        chooseFile(ChooseFileOption(filename, count, type, extension, ::success, { answered("fail", it) },
            { answered("complete", it) }))
        answerPicker(activity, *names)

        println("chooseFileByJs")
        fun callback(answer: (Any?) -> Unit) = object : UTSCallback() {
            override fun invoke(vararg args: Any?) = answer(args[0])
        }
        chooseFileByJs(ChooseFileOptionJSONObject().also {
            it.filename = filename
            it.count = count
            it.type = type
            it.extension = extension
            it.success = callback { result -> success(result as ChooseFileSuccessCallbackResult) }
            it.fail = callback { result -> answered("fail", result) }
            it.complete = callback { result -> answered("complete", result) }
        })
        answerPicker(activity, *names)
        // Only the picker's folder is deleted; copies written under the activity's cache folder
        // are left in place.
        PickerProvider.folder.deleteRecursively()
    }
}
