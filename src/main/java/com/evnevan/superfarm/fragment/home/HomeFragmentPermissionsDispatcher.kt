/*
 * Runs the location permission flow for HomeFragment. showLocationWithPermissionCheck calls
 * showLocation at once when both location permissions are held, and otherwise requests them. The
 * fragment must forward the result to onRequestPermissionsResult, which then calls showLocation,
 * onLocationNeverAskAgain or onLocationDenied.
 */
@file:JvmName("HomeFragmentPermissionsDispatcher")

package com.evnevan.superfarm.fragment.home

import permissions.dispatcher.PermissionUtils

private const val REQUEST_SHOWLOCATION: Int = 1

private val PERMISSION_SHOWLOCATION: Array<String> = arrayOf(
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.ACCESS_FINE_LOCATION"
)

fun HomeFragment.showLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_SHOWLOCATION)) {
        this.showLocation()
    } else {
        this.requestPermissions(PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION)
    }
}

fun HomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Any other request code is ignored, so results from the fragment's other permission requests
    // fall through untouched.
    when (requestCode) {
        REQUEST_SHOWLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.showLocation()
            } else {
                // No rationale to show means the user chose "never ask again"
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWLOCATION)) {
                    this.onLocationNeverAskAgain()
                } else {
                    this.onLocationDenied()
                }
            }
        }
    }
}
