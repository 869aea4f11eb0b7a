/*
 * Sets a TextView's text from HTML, using the flag-taking Html.fromHtml from API 24 (N) upward and
 * the one-argument overload on older versions.
 */
package com.evnevan.superfarm.rice.util

import android.os.Build
import android.text.Html
import android.widget.TextView

class HtmlUtils {
    companion object {
        fun fromHtml(textView: TextView, htmlContent: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.text = Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY)
            } else {
                textView.text = Html.fromHtml(htmlContent)
            }
        }
    }
}
