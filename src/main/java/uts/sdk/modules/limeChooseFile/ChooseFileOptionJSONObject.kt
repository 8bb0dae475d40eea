/*
 * Mirrors the ChooseFileOption fields as a UTSJSONObject, with the three callbacks typed as
 * UTSCallback rather than Kotlin function types.
 */
package uts.sdk.modules.limeChooseFile

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ChooseFileOptionJSONObject : UTSJSONObject() {
    public var filename: String? = null
    public var count: Number? = null
    public var type: String? = null
    public var extension: UTSArray<String>? = null
    public var success: UTSCallback? = null
    public var fail: UTSCallback? = null
    public var complete: UTSCallback? = null
}
