/*
 * Opens the Android system file picker and reports the picked files through success, fail and
 * complete callbacks. chooseFile builds an ACTION_GET_CONTENT intent, registers one
 * activity-result listener and starts the chooser. The listener keeps the files with a non-empty
 * path and checks them against the requested count. The module-level resultFunction holds the
 * listener so that a later call can unregister it. chooseFileByJs wraps the JSON options into a
 * ChooseFileOption and calls chooseFile.
 */
package uts.sdk.modules.limeChooseFile

import android.app.Activity
import android.content.Intent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.numberEquals

/**
 * 错误码
 */
val UniErrorSubject = "chooseFile\""
/**
 * Maps result codes to messages: 9010001 for success and 9010002 for every failure.
 */
val UniErrors = Map<Number, String>(
  _uA(
    _uA(9010001, "chooseFile:ok"),
    _uA(9010002, "ChooseFile:failed"),

    )
)


/**
 * 触发选择文件的requestCode
 */
val REQUEST_CODE_CHOOSE_FILE = 0x2A
/**
 * Holds the listener that is currently registered, so it can be removed when a result arrives or
 * when chooseFile is called again.
 */
var resultFunction: ((requestCode:Int,resultCode:Int,data: Intent?)->Unit)? = null

/**
 * 调用文件选择弹窗并返回结果
 */
fun chooseFile(options: ChooseFileOption) {
  //未处理的文件选择回调先清除
  resultFunction?.let { UTSAndroid.offAppActivityResult(it) }
  // A null type falls back to "all". A type not listed below leaves the intent's MIME type unset.
  val type = options.type ?: "all";

  val intent = Intent(Intent.ACTION_GET_CONTENT)
  when (type) {
    "all","file" -> intent.type = "*/*"
    "video" -> intent.type = "video/*";
    "image" -> intent.type = "image/*"
  }
  intent.addCategory(Intent.CATEGORY_OPENABLE)
  // Multiple selection is allowed unless count equals 1.
  intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !numberEquals(options.count, 1))

  val resultListener:((requestCode:Int,resultCode:Int,data: Intent?)->Unit) = {
      requestCode:Int,
      resultCode:Int,
      data: Intent?
    ->
    if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
      //清除回调函数
      UTSAndroid.offAppActivityResult(resultFunction!!)
      // A cancelled picker or a missing intent goes to the failure branch below.
      if (resultCode == Activity.RESULT_OK && data != null) {
        val clipData = data.getClipData();
        val tempFiles = UTSArray<ChooseFile>()
        // Clip data carries the items when more than one file was picked. Otherwise the single URI
        // comes from getData.
        if (clipData != null) {
          for (i in 0..< clipData.getItemCount()) {
            val uri = clipData.getItemAt(i).getUri();
            val file = ChooseFileImpl(uri,options)
            // Files that resolve to an empty path are skipped.
            if(file.path!="")
            {
              tempFiles.push(file)
            }
          }
        } else {
          val dataUri = data.getData()
          if (dataUri != null){
            val file = ChooseFileImpl(dataUri,options)
            if(file.path!="")
            {
              tempFiles.push(file)
            }
          }
        }

        // A null count means no limit. For example, a count of 2 with 3 usable files fails.
        val count = options.count ?: Int.MAX_VALUE;
        if(tempFiles.length > 0 && count >= tempFiles.length)
        {
          options.success?.invoke(
            ChooseFileSuccessCallbackResult(
              tempFiles,
              "chooseFile:ok"
            )
          );
          // complete receives its own result object with code 9010001, not the success result.
          options.complete?.invoke(GeneralCallbackResultImpl(9010001));
        }
        else
        {
          //没有可用的文件或文件超过设置数量
          val err = GeneralCallbackResultImpl(
            9010002, "没有可用的文件或文件超过设置数量"
          )
          options.fail?.invoke(err);
          options.complete?.invoke(err);
        }
      }
      else
      {
        //单个都没选择，返回没有可用的文件
        val err = GeneralCallbackResultImpl(9010002, "没有可用的文件")
        options.fail?.invoke(err);
        options.complete?.invoke(err);
      }
    }
    else
    {
      //跟回调无关，返回没有可用的文件
      val err = GeneralCallbackResultImpl(9010002, "没有可用的文件")
      // Results with any other request code are also reported as failures.
      options.fail?.invoke(err);
      options.complete?.invoke(err);
    }
  }
  //录入回调函数
  resultFunction = resultListener
  // The listener is registered before the activity starts, so the result cannot arrive before it.
  UTSAndroid.onAppActivityResult(resultListener)
  val uniActivity = UTSAndroid.getUniActivity()!!
  uniActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"),REQUEST_CODE_CHOOSE_FILE)
}

/**
 * 调用文件选择弹窗并返回结果
 */
fun chooseFileByJs(options: ChooseFileOptionJSONObject){
  chooseFile(ChooseFileOption(options.filename,options.count,options.type,
    options.extension,
    fun(result){ options.success?.invoke(result) },
    fun(res){options.fail?.invoke(res)},
    fun(res){options.complete?.invoke(res)}
    ))
}
