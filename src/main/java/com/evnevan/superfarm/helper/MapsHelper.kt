/*
 * Groups two map helpers. One scans installed packages for the two map apps named by the
 * constants. The other converts a GCJ-02 coordinate to BD-09 by nudging its radius and polar angle
 * with small sine and cosine terms, then adding fixed offsets.
 */
package com.evnevan.superfarm.helper

import com.evnevan.core.CoreApplication
import com.evnevan.superfarm.entity.LatLng
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * desc 地图类助手
 *
 * 包含两方面：
 * 1.判断本机安装了哪些地图
 * 2.经纬度转换
 */
object MapsHelper {
    const val AUTONAVI_PACKAGENAME = "com.autonavi.minimap"
    const val BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap"

    /**
     * 返回本机所安装的百度地图，高德地图
     */
    fun getInstalledMaps(): MutableList<String> {
        val packageNames = mutableListOf<String>()
        CoreApplication.context.packageManager.getInstalledPackages(0)?.forEach { packageInfo ->
            val packageName: String = packageInfo.packageName
            // Matching is by substring, so any package whose name contains either constant is
            // added; if none match, the list is empty.
            if (packageName.contains(BAIDUMAP_PACKAGENAME) || packageName.contains(
                    AUTONAVI_PACKAGENAME
                )
            ) {
                packageNames.add(packageName)
            }
        }
        return packageNames
    }

    /**
     * 高德转百度
     * 高德:GCJ02 百度:BD09
     * 百度：BD-09 坐标，百度地图使用的经纬度坐标
     */
    fun GCJ2BD(latLng: LatLng): LatLng {
        val gg_lng = latLng.long
        val gg_lat = latLng.lat
        val z: Double = sqrt(gg_lng * gg_lng + gg_lat * gg_lat) + 2.0E-5 * sin(gg_lat * PI * 3000.0 / 180.0)
        val theta: Double = atan2(gg_lat, gg_lng) + 3.0E-6 * cos(gg_lng * PI * 3000.0 / 180.0)
        // The sine of theta carries the latitude part and the cosine the longitude part; at lat 0,
        // long 0 this gives about 0.006 and 0.0065.
        return LatLng(z * sin(theta) + 6.0E-3, z * cos(theta) + 6.5E-3)
    }
}
