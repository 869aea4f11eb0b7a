/*
 * Validates a new nickname typed into the edit field and returns it to the calling activity. Each
 * character is weighed as 1 or 2, and only a total from 4 to 16 is accepted. An accepted name is
 * sent back as the "modify_name" extra with RESULT_OK, and the screen then closes.
 */
package com.evnevan.superfarm.activity

import android.app.Activity
import android.content.Intent
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.showToast
import kotlinx.android.synthetic.main.activity_edit_name.*

class EditNameActivity : BaseActivity() {

    override fun initView() {
        StatusBarUtil2.immersive(this, resources.getColor(R.color.colorStatusGreen),1f)

        iv_back.setOnClickListener { finish() }
        tv_modify_name.setOnClickListener {
            val newName = edt_rename.text.toString()
            // 检测名称是否符合要求
            val regex = "[\u0391-\uFFE5]".toRegex()
            // Weighted length: a character inside the regex range adds 2 and any other character
            // adds 1. For example, two Latin letters plus one character in the range give 1+1+2 =
            // 4, which just passes.
            var count = 0
            for (i in newName.indices) {
                count += if (regex.matches(newName.subSequence(i, i + 1))) {
                    2
                } else {
                    1
                }
            }
            when {
                // An empty name scores 0 and lands here.
                count < 4 -> {
                    showToast(getString(R.string.name_is_too_short))
                }
                count > 16 -> {
                    showToast(getString(R.string.name_is_too_long))
                }
                else -> {
                    val intent = Intent()
                    intent.putExtra("modify_name",newName)
                    this.setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_edit_name

}
