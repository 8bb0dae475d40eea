/*
 * Describes one chosen file's metadata, built by ChooseFileImpl from a Uri.
 */
package uts.sdk.modules.limeChooseFile

interface ChooseFile {
    var name: String

    var size: Number

    var type: String

    var path: String

    var time: Number
}
