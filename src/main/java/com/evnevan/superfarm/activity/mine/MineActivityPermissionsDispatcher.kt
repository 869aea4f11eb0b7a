/*
 * Routes MineActivity's storage-permission request. requestReadSdcardPermissionWithPermissionCheck
 * calls requestReadSdcardPermission at once when both storage permissions are held; otherwise it
 * asks the system with request code 2. onRequestPermissionsResult must then be given that result
 * and calls requestReadSdcardPermission only when every permission was granted.
 */
@file:JvmName("MineActivityPermissionsDispatcher")

package com.evnevan.superfarm.activity.mine

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTREADSDCARDPERMISSION = 2

private val PERMISSION_REQUESTREADSDCARDPERMISSION =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun MineActivity.requestReadSdcardPermissionWithPermissionCheck(){

    if(PermissionUtils.hasSelfPermissions(this,*PERMISSION_REQUESTREADSDCARDPERMISSION)){
        requestReadSdcardPermission()
    }else{
        ActivityCompat.requestPermissions(this,
            PERMISSION_REQUESTREADSDCARDPERMISSION, REQUEST_REQUESTREADSDCARDPERMISSION)
    }
}

fun MineActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray){

    when(requestCode){
        // Results for any other request code are ignored.
        REQUEST_REQUESTREADSDCARDPERMISSION -> {
            if(PermissionUtils.verifyPermissions(*grantResults)){
                requestReadSdcardPermission()
            }
        }
    }

}
