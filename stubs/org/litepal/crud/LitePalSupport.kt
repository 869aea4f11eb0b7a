// Stand-in for LitePal (not served by any registry): base of the stored classes; a row per object.
package org.litepal.crud

import android.database.SQLException
import android.util.Log
import org.litepal.Store

abstract class LitePalSupport {

    /** The row id once saved (0 before); also written to the subclass's own "id" field if it has one. */
    internal var baseObjId: Long = 0

    /** Inserts this object as a new row, or updates its row if it was saved or read before. */
    fun save(): Boolean = try {
        Store.save(this)
        true
    } catch (e: SQLException) {
        Log.e("LitePal", "save of ${javaClass.simpleName} failed", e)
        false
    }
}
