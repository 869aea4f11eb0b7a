// Stand-in for LitePal (not served by any registry): the SQLite store; a table per LitePalSupport class, made from its fields.
package org.litepal

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.litepal.crud.LitePalSupport

private fun quote(identifier: String) = "\"" + identifier.replace("\"", "\"\"") + "\""

internal object Store {
    private const val DATABASE_NAME = "superfarm.db"

    private var helper: SQLiteOpenHelper? = null
    private val tables = HashMap<Class<*>, Table>()

    /** One thread for all async work, so async calls run in the order they were made. */
    val worker: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "litepal-store").apply { isDaemon = true }
    }

    @Synchronized
    fun initialize(context: Context) {
        helper?.close()
        helper = object : SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
        tables.clear()
    }

    /** The table of [type], created in the database on its first use. */
    @Synchronized
    private fun tableOf(type: Class<*>): Pair<SQLiteDatabase, Table> {
        val db = (helper ?: throw IllegalStateException("LitePal.initialize was not called")).writableDatabase
        val table = tables.getOrPut(type) { Table(type).also { db.execSQL(it.createSql) } }
        return db to table
    }

    fun save(model: LitePalSupport) {
        val (db, table) = tableOf(model.javaClass)
        if (model.baseObjId > 0) {
            db.compileStatement(table.updateSql).use { statement ->
                table.bindColumns(statement, model)
                statement.bindLong(table.columns.size + 1, model.baseObjId)
                statement.executeUpdateDelete()
            }
        } else {
            db.compileStatement(table.insertSql).use { statement ->
                table.bindColumns(statement, model)
                table.setId(model, statement.executeInsert())
            }
        }
    }

    fun <T> find(type: Class<T>, selection: String?, args: Array<String>): MutableList<T> {
        val (db, table) = tableOf(type)
        val where = if (selection == null) "" else " WHERE ($selection)"
        val rows = ArrayList<T>()
        db.rawQuery("SELECT * FROM ${quote(table.name)}$where ORDER BY \"id\"", args).use { cursor ->
            while (cursor.moveToNext()) rows.add(type.cast(table.read(cursor)))
        }
        return rows
    }

    fun delete(type: Class<*>, selection: String?, args: Array<String>): Int {
        val (db, table) = tableOf(type)
        val where = if (selection == null) "" else " WHERE ($selection)"
        return db.compileStatement("DELETE FROM ${quote(table.name)}$where").use { statement ->
            args.forEachIndexed { i, arg -> statement.bindString(i + 1, arg) }
            statement.executeUpdateDelete()
        }
    }

    /** The columns of a class: its own and its superclasses' non-static, non-transient fields of a stored type. */
    private class Table(val type: Class<*>) {
        val name: String = type.simpleName
        val idField: Field?
        val columns: List<Field>
        private val maker: Constructor<*> = type.declaredConstructors.minByOrNull { it.parameterTypes.size }!!
            .apply { isAccessible = true }

        init {
            val fields = ArrayList<Field>()
            var current: Class<*>? = type
            while (current != null && current != LitePalSupport::class.java && current != Any::class.java) {
                fields += current.declaredFields.filter {
                    !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic &&
                        sqlType(it.type) != null
                }
                current = current.superclass
            }
            fields.forEach { it.isAccessible = true }
            idField = fields.firstOrNull { it.name == "id" && sqlType(it.type) == "INTEGER" }
            columns = fields.filter { it !== idField }
        }

        /**
         * A table that already exists is left as it is, and onUpgrade does nothing, so a field
         * added to a class later gets no column and statements naming it fail; LitePal instead
         * alters its tables when the version in litepal.xml is raised.
         */
        val createSql = "CREATE TABLE IF NOT EXISTS ${quote(name)} (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT" +
            columns.joinToString("") { ", ${quote(it.name)} ${sqlType(it.type)}" } + ")"

        val insertSql = if (columns.isEmpty()) "INSERT INTO ${quote(name)} DEFAULT VALUES" else
            "INSERT INTO ${quote(name)} (${columns.joinToString(", ") { quote(it.name) }}) " +
                "VALUES (${columns.joinToString(", ") { "?" }})"

        val updateSql = "UPDATE ${quote(name)} SET " + columns.joinToString(", ") { "${quote(it.name)} = ?" } +
            (if (columns.isEmpty()) "\"id\" = \"id\"" else "") + " WHERE \"id\" = ?"

        fun bindColumns(statement: SQLiteStatement, model: Any) {
            columns.forEachIndexed { i, field ->
                when (val value = field.get(model)) {
                    null -> statement.bindNull(i + 1)
                    is Boolean -> statement.bindLong(i + 1, if (value) 1 else 0)
                    is Float, is Double -> statement.bindDouble(i + 1, (value as Number).toDouble())
                    is Number -> statement.bindLong(i + 1, value.toLong())
                    else -> statement.bindString(i + 1, value.toString())
                }
            }
        }

        fun setId(model: LitePalSupport, id: Long) {
            model.baseObjId = id
            when (idField?.type) {
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> idField?.set(model, id)
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> idField?.set(model, id.toInt())
            }
        }

        /** A new object with the row's values, made through its shortest constructor with blank arguments. */
        fun read(cursor: Cursor): Any {
            val model = maker.newInstance(*maker.parameterTypes.map { blankOf(it) }.toTypedArray())
            for (field in columns) {
                val index = cursor.getColumnIndex(field.name)
                if (index < 0) continue
                if (cursor.isNull(index)) {
                    if (!field.type.isPrimitive) field.set(model, null)
                    continue
                }
                field.set(model, when (field.type) {
                    String::class.java -> cursor.getString(index)
                    Int::class.javaPrimitiveType, Int::class.javaObjectType -> cursor.getInt(index)
                    Long::class.javaPrimitiveType, Long::class.javaObjectType -> cursor.getLong(index)
                    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> cursor.getInt(index) != 0
                    Float::class.javaPrimitiveType, Float::class.javaObjectType -> cursor.getFloat(index)
                    else -> cursor.getDouble(index)
                })
            }
            if (model is LitePalSupport) setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")))
            return model
        }

        private fun blankOf(type: Class<*>): Any? = when (type) {
            String::class.java -> ""
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> 0
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> 0L
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> false
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> 0f
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> 0.0
            else -> null
        }

        companion object {
            /**
             * Only String, Int, Long, Boolean, Float and Double fields become columns; fields of
             * any other type, Date and Short among them, are silently not stored, unlike LitePal,
             * which maps those types too.
             */
            fun sqlType(type: Class<*>): String? = when (type) {
                String::class.java -> "TEXT"
                Int::class.javaPrimitiveType, Int::class.javaObjectType,
                Long::class.javaPrimitiveType, Long::class.javaObjectType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
                Float::class.javaPrimitiveType, Float::class.javaObjectType,
                Double::class.javaPrimitiveType, Double::class.javaObjectType -> "REAL"
                else -> null
            }
        }
    }
}
