// Stand-in for the uni-app x runtime's io.dcloud.uniapp error types: only the members the plug-in uses.
package io.dcloud.uniapp

interface IUniError {
    var errSubject: String
    var errMsg: String
}

open class UniError : IUniError {
    override var errSubject: String = ""
    override var errMsg: String = ""
    var errCode: Number = 0
}
