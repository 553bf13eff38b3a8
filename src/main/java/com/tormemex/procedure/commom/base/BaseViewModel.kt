/*
 * Base Android view model that builds a Retrofit ApiStores service, takes the data repository from
 * MyApp, and runs HTTP Flowables whose payload is wrapped in BaseRespondBean. Subclasses call
 * httpRequest, which subscribes through runRxLambda on the io scheduler and keeps each
 * subscription in one shared CompositeDisposable. The result string of each response decides
 * whether next or error runs. A 401-style HTTP failure logs the user out instead of reaching
 * error, and onCleared disposes everything still held.
 */
package com.tormemex.procedure.commom.base

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.orhanobut.logger.Logger
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.c.DataRepository
import com.tormemex.procedure.commom.retrofit.ApiStores
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.retrofit.ServiceFactory
import com.tormemex.procedure.commom.retrofit.UNAUTHORIZED
import com.tormemex.procedure.commom.retrofit.err.ServerException
import com.tormemex.procedure.commom.utils.UserController
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.ResourceSubscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 功能描述: 父vm
 */

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    var apiStores: ApiStores

    /**
     * Both come from the Application cast to MyApp in init, so any other Application type throws
     * ClassCastException here.
     */
    var dataRepository: DataRepository;private val mContext :MyApp

    /**
     * Null until the first httpRequest call.
     */
    private var compositeDisposable: CompositeDisposable? = null

    init {
        apiStores = ServiceFactory.createRetrofitService(ApiStores::class.java)
        val myApp: MyApp = application as MyApp
        dataRepository = myApp .dataRepository
        mContext = myApp
    }

    override fun onCleared() {
        super.onCleared()
        onUnsubscribe()
    }

    private fun onUnsubscribe() {
        if (compositeDisposable != null && compositeDisposable!!.size() >= 1) {
            compositeDisposable!!.dispose()
        }
    }

    private fun <T> runRxLambda(flowable: Flowable<BaseRespondBean<T>>,
                                next: (t: T?) -> Unit,
                                error: (e: Throwable?) -> Unit,
                                completed: () -> Unit
    ) : Disposable  {
        // Only subscribeOn is applied, with no observeOn, so next, error and completed run on the
        // emitting thread rather than the main thread; that is why the Toasts below are posted to
        // Dispatchers.Main.
        return flowable.subscribeOn(Schedulers.io())
                .subscribeWith(object : ResourceSubscriber<BaseRespondBean<T>>() {

                    override fun onNext(baseRespondBean: BaseRespondBean<T>) {
                        handleResult(baseRespondBean)
                    }

                    override fun onError(t: Throwable?) {
                        Logger.d(t?.message)

                        // For an HTTP status equal to UNAUTHORIZED, the caller's error callback is
                        // never invoked.
                        if (t is HttpException && t.code() == UNAUTHORIZED) {
                            GlobalScope.launch(Dispatchers.Main) {
                                Toast.makeText(mContext, "身份验证失败，请重新登录", Toast.LENGTH_SHORT).show()
                            }
                            //清除掉缓存里的用户信息
                            UserController.exitLogon(mContext)
                        } else
                            error(t)
                    }

                    override fun onComplete() {
                        completed()
                    }

                    // "success" passes data, possibly null, to next, and "failed" becomes a
                    // ServerException with the server message and code. Any other value only shows
                    // message as a Toast and calls neither callback.
                    fun handleResult(baseRespondBean: BaseRespondBean<T>) {
                        if ("success" == baseRespondBean.result) {
                            next(baseRespondBean.data)

                        } else if ("failed" == baseRespondBean.result) {
                            error(ServerException(baseRespondBean.message, baseRespondBean.code))
                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                Toast.makeText(mContext, baseRespondBean.message.toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }


                })
    }

    /**
     * @param next 成功时候运行的
     * @param error 错误时候运行的
     * @param completed 完成时运行的
     */
    fun <T> httpRequest(flowable: Flowable<BaseRespondBean<T>>,
                        next: (t: T?) -> Unit,
                        error: (e: Throwable?) -> Unit = {
                            if (it is ServerException)
                                GlobalScope.launch(Dispatchers.Main) {
                                    // The default handler shows only ServerException messages;
                                    // other exceptions reaching onError are just logged there.
                                    Toast.makeText(mContext, it.message.toString(), Toast.LENGTH_SHORT).show()
                                }
                        },
                        completed: () -> Unit = { Logger.d("completed") }
    ) {
        // Created once and reused, so every request of this view model is cancelled together in
        // onCleared.
        if (compositeDisposable == null) compositeDisposable = CompositeDisposable()
        compositeDisposable!!.add(runRxLambda(flowable, next, error, completed))
    }

}
