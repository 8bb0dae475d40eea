/*
 * Pairs the chosen ChooseFile entries with a message; both fields are marked @JsonNotNull.
 */
package uts.sdk.modules.limeChooseFile

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ChooseFileSuccessCallbackResult(
    @JsonNotNull
    var tempFiles: UTSArray<ChooseFile>,
    @JsonNotNull
    var errMsg: String
) : UTSObject() {
}
