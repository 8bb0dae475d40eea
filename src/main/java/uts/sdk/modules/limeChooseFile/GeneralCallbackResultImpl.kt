/*
 * Sets the module error subject and code. A null message falls back to the UniErrors entry for the
 * code, then to "".
 */
package uts.sdk.modules.limeChooseFile

import io.dcloud.uniapp.UniError

open class GeneralCallbackResultImpl(errCode: Number, errMsg: String? = null) : UniError(),
    GeneralCallbackResult {
    init {
        this.errSubject = UniErrorSubject;
        this.errCode = errCode;
        this.errMsg = errMsg ?: UniErrors[errCode] ?: ""
    }
}
