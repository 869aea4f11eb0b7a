/*
 * Drives the app's screens under Robolectric against the stub server, which is restarted before
 * each test and stopped after it. Each test checks what a screen shows, which activity it starts
 * next and what lands in the LitePal tables, the preferences or the server's store. The main
 * looper is paused, so idleFor moves time on for the app's own timers, and awaitMain waits for
 * answers that come back from the server's thread.
 */
package com.evnevan.superfarm

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.evnevan.core.CoreApplication
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.activity.MainActivity
import com.evnevan.superfarm.activity.MallOrderActivity
import com.evnevan.superfarm.activity.PayResultActivity
import com.evnevan.superfarm.activity.SplashActivity
import com.evnevan.superfarm.activity.TalkActivity
import com.evnevan.superfarm.activity.WebActivity
import com.evnevan.superfarm.activity.about.AboutActivity
import com.evnevan.superfarm.activity.adopt_order_state.AdoptOrderStateActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.db.City
import com.evnevan.superfarm.db.Province
import com.evnevan.superfarm.event_bus.LoginEvent
import com.evnevan.superfarm.wxapi.WXEntryActivity
import com.flyco.tablayout.CommonTabLayout
import com.paradigm.botkit.BotKitClient
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Server
import stubserver.Store
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * Read and written through the app's Preference delegate under "user_id". Robolectric gives
     * each test a fresh application, so it starts empty (logged out) unless a test assigns it.
     */
    private var userId: String by Preference("user_id", "")

    /**
     * Restarting reloads the server's data file, so Store edits made in one test, such as the
     * broken region below, do not reach the next test.
     */
    @Before
    fun setUp() = restartServer()

    @After
    fun tearDown() = Server.stop()

    /**
     * Moves the paused looper's clock forward and runs every task that falls due, so postDelayed
     * timers fire without real waiting.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: android.app.Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun splashImportsRegionsThenOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // One simulated second lets the splash's delayed steps run.
        idleFor(1000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The rows are counted only after the splash finishes, so the test expects the splash to
        // finish after the region import is written.
        awaitMain { splash.isFinishing }
        assertEquals(4, LitePal.findAll(Province::class.java).size)
        assertEquals(3, LitePal.where("provinceCode = ?", "330000").find(City::class.java).size)
    }

    @Test
    fun aFailedRegionImportLeavesNoRowsAndClosesTheSplashAndOneLeftEarlyOpensNothing() {
        // Removes the children array from the last entry under the last region, so the import
        // meets a malformed record part way through.
        Store.table("regions").last()["children"].asJsonArray.last().asJsonObject.remove("children")
        val broken = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleFor(1000)
        awaitMain { broken.isFinishing }
        // Zero rows of either kind means rows saved before the bad record are expected not to
        // remain.
        assertEquals(0, LitePal.findAll(Province::class.java).size + LitePal.findAll(City::class.java).size)

        // With the server down, the splash cannot fetch regions. The loop below drains whatever
        // intents it recorded.
        Server.stop()
        val offline = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleFor(1000)
        awaitMain { offline.isFinishing }
        while (shadowOf(offline).nextStartedActivity != null) Unit

        // The splash is destroyed before its one-second step can run, and it is expected to start
        // no activity afterwards.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        left.pause().stop().destroy()
        idleFor(1000)
        assertEquals(null, shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun mainTabsSwitchSurviveRestartAndBackTwiceLeaves() {
        // A non-empty id keeps MainActivity from opening LoginActivity, as loggedOutMainOpensLogin
        // shows for the empty case.
        userId = "11"
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        assertFalse(fm.findFragmentByTag("home")!!.isHidden)
        // The tab layout's first child holds one view per tab, so child 1 is the second tab, which
        // the asserts tie to the "mall" fragment.
        val tabs = controller.get().findViewById<CommonTabLayout>(R.id.tab_bottom_menu).getChildAt(0) as ViewGroup
        tabs.getChildAt(1).performClick()
        assertTrue(fm.findFragmentByTag("home")!!.isHidden)
        assertFalse(fm.findFragmentByTag("mall")!!.isHidden)

        // After recreate, the test expects tab 1 to be restored and only home and mall to exist,
        // so fragments are added on first visit rather than up front.
        controller.recreate()
        val main = controller.get()
        assertEquals(1, main.findViewById<CommonTabLayout>(R.id.tab_bottom_menu).currentTab)
        val fragments = main.supportFragmentManager.fragments.filter { it.tag in listOf("home", "mall", "found", "personal") }
        assertEquals(listOf("home", "mall"), fragments.map { it.tag })
        assertEquals(listOf("mall"), fragments.filter { !it.isHidden }.map { it.tag })

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press shows the exit hint. After the pause, the next press only starts over,
        // and only a third, immediate press finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", toast())
        Thread.sleep(2100) // MainActivity reads the wall clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun loggedOutMainOpensLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginWithSmsCode() {
        // Subscribed before the login screen exists, so the LoginEvent it posts is recorded.
        val events = RxBus.toObservable(LoginEvent::class.java).test()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.tv_request_code)
        assertEquals("请输入手机号", toast())
        login.findViewById<EditText>(R.id.edt_login_usr).setText("13800000011")
        click(login, R.id.tv_login_confirm)
        assertEquals("请输入手机号和验证码", toast())
        click(login, R.id.tv_request_code)
        // The button stays disabled through the countdown, which idleFor(60000) at the end lets
        // run out.
        assertFalse(login.findViewById<View>(R.id.tv_request_code).isEnabled)
        // The server records the issued code per phone number on its own thread, hence the wait.
        awaitMain { Store.smsCodes.containsKey("13800000011") }
        idleFor(1000)
        assertTrue(text(login, R.id.tv_request_code).endsWith("秒后重新获取"))

        login.findViewById<EditText>(R.id.edt_verify_code).setText("000000")
        click(login, R.id.tv_login_confirm)
        awaitMain { toast().contains("验证码错误") }
        // Only the part of the stored value before '@' is the code to type.
        login.findViewById<EditText>(R.id.edt_verify_code).setText(Store.smsCodes["13800000011"]!!.substringBefore('@'))
        click(login, R.id.tv_login_confirm)
        awaitMain { login.isFinishing }
        assertEquals("11", userId)
        assertEquals("稻香", events.values().last().nickName)
        idleFor(60000)
        assertTrue(login.findViewById<View>(R.id.tv_request_code).isEnabled)
    }

    @Test
    fun loginWithWeChatCodeFromWXEntry() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.tv_wx_login)
        assertEquals("您还未安装微信", toast())
        // WXEntryActivity is built directly and handed a SendAuth response. It must finish at
        // once, and the login screen must finish once the server has stored the code on the user.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply { code = "wx-code-1"; state = "superfarm_wxlogin" })
        assertTrue(entry.isFinishing)
        awaitMain { login.isFinishing }
        assertEquals("wx-code-1", Store.find("users", "userId", userId)!!.get("wechatCode").asString)
    }

    @Test
    fun agreementOpensTitledWebPage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.tv_agreement2)
        // Robolectric records started intents instead of launching them, so the web screen is
        // built from the recorded intent.
        val intent = shadowOf(login).nextStartedActivity
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("隐私政策", text(web, R.id.tv_title))
        assertEquals("http://privacy.example", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun aboutShowsCompanyText() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The company text arrives from the server, so the test polls until the view matches the
        // store's value.
        awaitMain { text(about, R.id.tv_about_company) == Store.text("company") }
    }

    @Test
    fun talkTitleFollowsConnection() {
        BotKitClient.getInstance().init(CoreApplication.context, "key-1")
        val intent = Intent(CoreApplication.context, TalkActivity::class.java).putExtra("service_name", "农场客服")
        val controller = Robolectric.buildActivity(TalkActivity::class.java, intent).setup()
        val talk = controller.get()
        assertEquals("正在连接……", text(talk, R.id.tv_title))
        idleFor(300)
        assertEquals("农场客服", text(talk, R.id.tv_title))

        // Re-initialising with a null key and sending the same intent again is expected to turn
        // the title into the connection-error text.
        BotKitClient.getInstance().init(CoreApplication.context, null)
        controller.newIntent(intent)
        idleFor(300)
        assertEquals("连接错误", text(talk, R.id.tv_title))
    }

    /**
     * Builds the payment result screen with the success flag, a payment type and order number "N1"
     * as extras.
     */
    private fun payResult(ok: Boolean, type: Int): PayResultActivity {
        val intent = Intent(CoreApplication.context, PayResultActivity::class.java)
            .putExtra("pay_result", ok).putExtra("type_pay", type).putExtra("order_no", "N1")
        return Robolectric.buildActivity(PayResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun payResultWaysOn() {
        // Type 51 is expected to lead to MallOrderActivity and type 50 to AdoptOrderStateActivity.
        // The screen finishes after opening the order.
        val mall = payResult(true, 51)
        assertEquals("支付成功", text(mall, R.id.tv_title))
        assertTrue(mall.findViewById<View>(R.id.tv_pay_result).isActivated)
        click(mall, R.id.tv_look_for_order)
        assertEquals(MallOrderActivity::class.java.name, shadowOf(mall).nextStartedActivity.component!!.className)
        assertTrue(mall.isFinishing)

        val adopt = payResult(true, 50)
        click(adopt, R.id.tv_look_for_order)
        assertEquals(AdoptOrderStateActivity::class.java.name, shadowOf(adopt).nextStartedActivity.component!!.className)

        val failed = payResult(false, 51)
        assertEquals("支付失败", text(failed, R.id.tv_pay_result))
        // INVISIBLE, not GONE, so the hidden order button still keeps its space.
        assertEquals(View.INVISIBLE, failed.findViewById<View>(R.id.tv_look_for_order).visibility)
        click(failed, R.id.tv_back_home)
        assertEquals(MainActivity::class.java.name, shadowOf(failed).nextStartedActivity.component!!.className)
    }
}
