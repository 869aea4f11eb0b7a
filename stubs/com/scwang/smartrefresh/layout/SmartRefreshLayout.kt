// Stand-in for SmartRefreshLayout 1.x (not served): hands the 1.x name on to the served 2.x class.
package com.scwang.smartrefresh.layout

typealias SmartRefreshLayout = com.scwang.smart.refresh.layout.SmartRefreshLayout
