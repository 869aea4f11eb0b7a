// Stand-in for AMap search's AMapException (not served by any registry): the result code of a successful search.
package com.amap.api.services.core

class AMapException {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000

        /** Stand-in code for a search whose place or city the map server does not know. */
        internal const val CODE_NO_MATCH = 1901
    }
}
