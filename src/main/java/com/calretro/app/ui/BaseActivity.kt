/*
 * Shared base for screens: each gets a loading dialog, registers with ActivityManager, slides on
 * open and close, and can run permission-gated flows to dial, take a photo or pick a gallery
 * image. On Android M and later each flow's entry checks its permission, and a missing one is
 * requested under a code that onRequestPermissionsResult maps back to the same private action.
 */
package com.calretro.app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager

import com.calretro.R
import com.calretro.app.flux.Dispatcher
import com.calretro.app.net.AppActionCreator
import com.calretro.common.views.LoadingDialog
import com.calretro.extensions.getPicFile
import com.calretro.extensions.ToastUtil

import java.lang.ref.WeakReference

import kotlin.properties.Delegates

abstract class BaseActivity : AppCompatActivity() {

    protected val dispatcher = Dispatcher.instance

    val appActionCreator = AppActionCreator.instance

    val requestMap = HashMap<String, String>()

    private var processDialog: LoadingDialog? = null

    // 拨打电话相关
    private val requestCallPermissionCode = 10000
    /**
     * Used only by requestChargePermission; onRequestPermissionsResult has no branch for it, so
     * granting or denying triggers no follow-up here.
     */
    private val requestCallChargePermissionCode = 10001
    private val requestCameraPermissionCode = 10002
    val requestReadExternalPermissionCode = 10003

    val permissionCamera = arrayOf(Manifest.permission.CAMERA)

    /**
     * Saved by callPhone before the permission prompt so the grant callback can still dial it;
     * reading it before any callPhone throws IllegalStateException.
     */
    private var phoneNumber by Delegates.notNull<String>()

    private var activity by Delegates.notNull<Activity>()

    val requestCameraImageCode = 20000
    val requestPickGalleryImageCode = 20001

    /**
     * Set by choiceCameraImage as the camera's output location, together with cameraFileName, for
     * subclasses to read once the capture result arrives.
     */
    var cameraFileUri: Uri? = null

    var cameraFileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processDialog = LoadingDialog.Build(this).create()
        ActivityManager.instance.addActivity(WeakReference(this))
    }

    override fun onResume() {
        super.onResume()
    }


    protected fun showProgress() {
        if (processDialog != null && !isFinishing) {
            if (!processDialog!!.isShowing) {
                processDialog!!.show()
            }
        }
    }

    protected fun dismissProgress() {
        if (processDialog != null && !isFinishing) {
            if (processDialog!!.isShowing) {
                processDialog!!.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        processDialog?.dismiss()
        super.onDestroy()
        ActivityManager.instance.removeActivity(WeakReference(this))
    }


    protected fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        // Looks up the platform's status_bar_height dimension by name; if no such resource exists
        // the id is 0 and the method returns 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    protected fun hideSoftInput() {
        window.peekDecorView()?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Applies to every startActivity made through this class, including the dial intent in
        // call; finish plays the mirrored slide.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    fun getImageJson(pics: List<String>): String {
        // An empty list gives an empty string, not []; otherwise each path is quoted as is and
        // comma-joined, so [a, b] becomes ["a","b"].
        if (pics.isEmpty()) return ""
        val picDesc = StringBuffer()
        picDesc.append("[")
        pics.forEachIndexed { index, pic ->
            picDesc.append("\"").append(pic).append("\"")
            if (index != pics.size - 1) picDesc.append(",")
        }
        picDesc.append("]")
        return picDesc.toString()
    }

    fun checkPermission(permission: String, requestCode: Int): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(this, permission)
        // Returns true only when already granted; otherwise it starts the system prompt and
        // returns false, and the caller's action runs later from onRequestPermissionsResult.
        return if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@BaseActivity, arrayOf(permission), requestCode)
            false
        } else true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestCallPermissionCode) {
            // Only the first result is checked because each of these requests asks for a single
            // permission.
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call(phoneNumber)
            } else {
                ToastUtil.toast("请授予拨号权限后再试！")
            }
        } else if (requestCode == requestCameraPermissionCode) {
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choiceCameraImage()
            } else {
                ToastUtil.toast("请授予权限后再试！")
            }
        } else if (requestCode == requestReadExternalPermissionCode) {
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choicePhoneImage()
            } else {
                ToastUtil.toast("请授予权限后再试！")
            }
        }
    }

    fun callPhone(phone: String) {
        phoneNumber = phone
        // Below Android M permissions are granted at install, so the number is dialed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.CALL_PHONE, requestCallPermissionCode)) call(phone)
        } else {
            call(phone)
        }
    }

    fun requestChargePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for both permissions in one prompt when either is missing; nothing happens
            // below M or when both are held.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        requestCallChargePermissionCode)
            }
        }
    }

    fun choiceImageFromCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.CAMERA, requestCameraPermissionCode)) choiceCameraImage()
        } else {
            choiceCameraImage()
        }
    }

    fun choiceImageFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, requestReadExternalPermissionCode)) choicePhoneImage()
        } else {
            choicePhoneImage()
        }
    }

    private fun call(phone: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        intent.data = Uri.parse("tel:$phone")
        startActivity(intent)
    }

    private fun choiceCameraImage() {
        val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A millisecond timestamp names the file, e.g. 1700000000000.jpg, so each capture gets a
        // new name unless two start in the same millisecond.
        cameraFileName = System.currentTimeMillis().toString() + ".jpg"
        val picFile = getPicFile(cameraFileName)
        cameraFileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Uri.fromFile(picFile)
        else FileProvider.getUriForFile(this, "com.calretro.fileProvider", picFile)
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri)
        startActivityForResult(intentFromCapture, requestCameraImageCode)
    }

    private fun choicePhoneImage() {
        val intentFromGallery = Intent(Intent.ACTION_PICK)
        // Limits the picker to images in shared external storage; the chosen item's URI arrives in
        // onActivityResult under requestPickGalleryImageCode.
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intentFromGallery, requestPickGalleryImageCode)
    }

}
