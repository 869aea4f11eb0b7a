// Stand-in for SmartRefreshLayout 1.x (not served): hands the 1.x name on to the served 2.x interface.
package com.scwang.smartrefresh.layout.api

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
