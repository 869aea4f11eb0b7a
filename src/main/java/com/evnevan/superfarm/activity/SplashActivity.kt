/*
 * Holds a launch screen for at least one second while making sure the local province, city and
 * district tables are filled. initView starts a one-second timer and, only when the Province table
 * is empty, downloads the region tree and saves it on an IO thread. Two flags record that the
 * timer and the import have each ended; whichever ends second finishes the activity, so the splash
 * closes only once both are done.
 */
package com.evnevan.superfarm.activity

import android.content.Intent
import android.os.CountDownTimer
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.R
import com.evnevan.superfarm.db.City
import com.evnevan.superfarm.db.District
import com.evnevan.superfarm.db.Province
import com.evnevan.superfarm.entity.ProvinceRep
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver
import com.kingja.loadsir.core.LoadSir
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.litepal.LitePal
import timber.log.Timber

class SplashActivity : BaseActivity() {

    /**
     * Set on the main thread when the import subscriber runs, or at once when provinces are
     * already stored.
     */
    private var bInitFinish = false
    /**
     * Set in the timer's onFinish; the import subscriber checks it before finishing.
     */
    private var bDownTimesFinish = false
    private val loadService by lazy { LoadSir.getDefault().register(this@SplashActivity) }

    /**
     * With both the total and the interval at 1000 ms, onTick has nothing to do and onFinish fires
     * once after one second. MainActivity is started then even if the import is still running;
     * e.g. an import that takes 3 s leaves the splash open until the subscriber finishes it at 3
     * s.
     */
    private val downTimer : CountDownTimer =object : CountDownTimer(1000,1000){
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            bDownTimesFinish = true
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            if(bInitFinish){
                finish()
            }
        }


    }
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onDestroy() {
        // A splash left within the first second opens nothing after it has gone.
        downTimer.cancel()
        super.onDestroy()
    }

    override fun initView() {
        downTimer.start()

        // Any stored province counts as a finished import, so the download runs only on a launch
        // that finds the table empty.
        if(LitePal.findAll(Province::class.java).size == 0){
            requestCities()
        }else{
            bInitFinish = true
        }

    }

    private fun initCities(cities: List<ProvinceRep>) {
        // Rows are saved parent first, each child carrying its parent's code (a city the province
        // code, a district the city code), which is how the tables link.
        val observable = Observable.create(ObservableOnSubscribe<Boolean> {
            try {
                for (province in cities) {
                    val provinceDb = Province(province.provinceName, province.provinceCode)
                    provinceDb.save()

                    for (city in province.children) {
                        val cityDb = City(city.cityName, city.cityCode, province.provinceCode)
                        cityDb.save()

                        for (district in city.children) {
                            val districtDb = District(district.districtName, district.districtCode, city.cityCode)
                            districtDb.save()
                        }
                    }
                }
                it.onNext(true)
            } catch (e: Exception) {
                // A failed save removes the rows saved so far, so the next launch imports again,
                // and still emits false, so the subscriber below sets bInitFinish and the splash
                // can close.
                LitePal.deleteAll(District::class.java)
                LitePal.deleteAll(City::class.java)
                LitePal.deleteAll(Province::class.java)
                it.onNext(false)
                e.printStackTrace()
            }

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The save loop runs on an IO thread and the result reaches this consumer on the main
        // thread, where the flags are read and written.
        observable
            .safeDisposable(this)
            .subscribe(Consumer {
                            Timber.d("save city info is $it")
                            bInitFinish = true
                            if (bDownTimesFinish)   {
                                finish()
                            }
            })
    }


    private fun requestCities() {
        ApiRetrofit.retrofit.create(ApiServer::class.java).getAllCity(false)
            .simpleTransform(this)
            .subscribe(object : RxHttpObserver<List<ProvinceRep>>(this) {

                override fun onSuccess(result: List<ProvinceRep>?) {
                    // A null result imports nothing, so the splash still closes.
                    initCities(result ?: emptyList())
                }

                override fun onError(info: String) {
                    showDefaultMsg(info)
                    // Nothing is imported; as after an empty answer, the splash closes once the timer
                    // has ended too.
                    initCities(emptyList())
                    // A message containing the network string shows the timeout page; any other
                    // error shows the generic error page.
                    if (info.contains(getString(R.string.string_network))) {
                        loadService.showCallback(TimeoutCallback::class.java)
                    } else {
                        loadService.showCallback(ErrorCallback::class.java)
                    }
                }
            })
    }


}
