/*
 * Permission handling for CityPickerActivity. getLocationWithPermissionCheck either calls
 * getLocation at once or requests both location permissions under request code 0. The result
 * handler then calls getLocation only when every requested permission was granted.
 */
@file:JvmName("CityPickerActivityPermissionsDispatcher")

package com.evnevan.superfarm.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_GETLOCATION = 0

private val PERMISSION_GETLOCATION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * Check permissions and execute [CityPickerActivity.getLocation] if possible.
 */

fun CityPickerActivity.getLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETLOCATION)) {
        getLocation()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETLOCATION, REQUEST_GETLOCATION)
    }
}

/**
 * Handle permission requests.
 *
 * @see NeedsPermission
 */

fun CityPickerActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Other request codes are ignored.
    when (requestCode) {
        REQUEST_GETLOCATION -> {
            if ((PermissionUtils.verifyPermissions(*grantResults))) {
                getLocation()
            }
        }
    }
}
