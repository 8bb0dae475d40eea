/*
 * Extends IUniError with a numeric errCode used by failure and completion callbacks.
 */
package uts.sdk.modules.limeChooseFile

import io.dcloud.uniapp.IUniError

interface GeneralCallbackResult : IUniError {
    var errCode: Number
}
