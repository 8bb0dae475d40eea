/*
 * Carries the choose options. ChooseFileImpl reads filename, count, type and extension to decide
 * whether, and under which name, to copy to the cache.
 */
package uts.sdk.modules.limeChooseFile

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ChooseFileOption (
    var filename: String? = null,
    var count: Number? = null,
    var type: String? = null,
    var extension: UTSArray<String>? = null,
    var success: ((result: ChooseFileSuccessCallbackResult) -> Unit)? = null,
    var fail: ((result: GeneralCallbackResult) -> Unit)? =  null,
    var complete: ((result: GeneralCallbackResult) -> Unit)? = null,
) : UTSObject()
