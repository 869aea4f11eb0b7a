// Stand-in for CityPicker's dialog (not served by any registry): a full-screen list of a locate row, the hot cities and built-in cities.
package com.zaaach.citypicker

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocateState.FAILURE
import com.zaaach.citypicker.model.LocateState.LOCATING
import com.zaaach.citypicker.model.LocateState.SUCCESS
import com.zaaach.citypicker.model.LocatedCity

internal class CityPickerDialogFragment : DialogFragment() {

    private var animate = false
    private var located: LocatedCity? = null
    private var locateState = NOT_LOCATED
    private var listener: OnPickListener? = null
    /** LOCATE_ROW first, then section titles (String) and cities. */
    private val rows = ArrayList<Any>()
    private var rowAdapter: RowAdapter? = null

    fun setUp(animate: Boolean, located: LocatedCity?, hotCities: List<HotCity>, listener: OnPickListener?) {
        this.animate = animate
        this.located = located
        this.listener = listener
        locateState = if (located != null) SUCCESS else NOT_LOCATED
        rows.clear()
        rows.add(LOCATE_ROW)
        if (hotCities.isNotEmpty()) {
            rows.add("热门城市")
            rows.addAll(hotCities)
        }
        rows.add("全部城市")
        // Only the 23 cities below are listed, with no search box or letter index, unlike
        // CityPicker, which loads every city from its bundled database.
        rows.addAll(BUILT_IN_CITIES)
    }

    fun locateComplete(city: LocatedCity?, state: Int) {
        locateState = state
        if (state == SUCCESS) located = city
        rowAdapter?.notifyItemChanged(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                text = "选择城市"
                textSize = 17f
                setTextColor(Color.BLACK)
            }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                text = "取消"
                textSize = 15f
                setOnClickListener { dialog?.cancel() }
            })
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = RowAdapter().also { rowAdapter = it }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(list, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            setWindowAnimations(if (animate) android.R.style.Animation_InputMethod else 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rowAdapter = null
    }

    /** Back or "取消". */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }

    private fun onRowClick(position: Int) {
        val row = rows[position]
        val city = located
        if (row === LOCATE_ROW) {
            if (locateState == SUCCESS && city != null) {
                // Picking leaves the dialog open, here and for the city rows below, unlike
                // CityPicker, which dismisses the dialog before calling onPick.
                listener?.onPick(position, city)
            } else {
                locateState = LOCATING
                rowAdapter?.notifyItemChanged(0)
                listener?.onLocate()
            }
        } else if (row is City) {
            listener?.onPick(position, row)
        }
    }

    private fun locateText(): String = "定位城市：" + when (locateState) {
        SUCCESS -> located?.name ?: ""
        LOCATING -> "正在定位…"
        FAILURE -> "定位失败，点击重试"
        else -> "点击定位"
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = rows.size

        override fun getItemViewType(position: Int): Int = if (rows[position] is String) TITLE else ROW

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            val view = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                if (viewType == TITLE) {
                    setPadding(pad, pad / 2, pad, pad / 2)
                    setBackgroundColor(0xFFF0F0F0.toInt())
                    setTextColor(Color.GRAY)
                    textSize = 13f
                } else {
                    setPadding(pad, pad, pad, pad)
                    setTextColor(Color.BLACK)
                    textSize = 15f
                }
            }
            val holder = object : RecyclerView.ViewHolder(view) {}
            if (viewType == ROW) {
                view.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) onRowClick(position)
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            (holder.itemView as TextView).text = when (row) {
                is String -> row
                is City -> row.name
                else -> locateText()
            }
        }
    }

    private companion object {
        const val NOT_LOCATED = 0
        const val TITLE = 1
        const val ROW = 0
        val LOCATE_ROW = Any()

        val BUILT_IN_CITIES: List<City> = ("北京,北京,110100;上海,上海,310100;天津,天津,120100;重庆,重庆,500100;" +
            "广州,广东,440100;深圳,广东,440300;杭州,浙江,330100;宁波,浙江,330200;南京,江苏,320100;" +
            "苏州,江苏,320500;合肥,安徽,340100;武汉,湖北,420100;长沙,湖南,430100;成都,四川,510100;" +
            "西安,陕西,610100;郑州,河南,410100;济南,山东,370100;青岛,山东,370200;福州,福建,350100;" +
            "厦门,福建,350200;昆明,云南,530100;沈阳,辽宁,210100;哈尔滨,黑龙江,230100")
            .split(";").map { val f = it.split(","); City(f[0], f[1], f[2]) }
    }
}
