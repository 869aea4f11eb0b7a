// Stand-in for AMap's AMapLocationClientOption (not served by any registry): how the location client works.
package com.amap.api.location

class AMapLocationClientOption {

    enum class AMapLocationMode { Hight_Accuracy }

    enum class AMapLocationProtocol { HTTPS }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var isGpsFirst = false
    /** Milliseconds between fixes when not once-only. */
    var interval = 2000L
    var httpTimeOut = 30000L
    /** true: one fix per startLocation. */
    var isOnceLocation = false
    var isLocationCacheEnable = true

    companion object {
        /** Process-wide, as in the library. The stand-in reads its fixes from this machine, so it is only kept. */
        private var protocol: AMapLocationProtocol? = null

        @JvmStatic
        fun setLocationProtocol(protocol: AMapLocationProtocol) {
            this.protocol = protocol
        }
    }
}
