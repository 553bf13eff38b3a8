/*
 * Runs Retrofit Flowable requests on the io scheduler and delivers their unwrapped results on the
 * Android main thread. httpRequest creates the CompositeDisposable on first use and adds each
 * subscription built by runRxLambda to it, so onUnsubscribe can cancel every pending request at
 * once. Each response is routed by its result field: success goes to next, failed goes to error as
 * a ServerException, and any other value only shows a toast. An HTTP 401 error logs the user out
 * instead of reaching error.
 */
package com.tormemex.procedure.commom.retrofit

import android.widget.Toast
import com.orhanobut.logger.Logger
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.commom.retrofit.err.ServerException
import com.tormemex.procedure.commom.utils.UserController
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.ResourceSubscriber
import retrofit2.HttpException

class HttpRequestHelper {

    var apiStores: ApiStores = ServiceFactory.createRetrofitService(ApiStores::class.java)

    /**
     * Stays null until the first httpRequest call creates it.
     */
    private var compositeDisposable:CompositeDisposable?=null

    fun onUnsubscribe() {

        // Before any request this does nothing; clear() disposes held subscriptions but keeps the
        // container usable for later requests.
        if (compositeDisposable!=null){
            if (compositeDisposable!!.size()>=1){
                compositeDisposable!!.clear()
            }
        }
    }

    private fun <T> runRxLambda(flowable: Flowable<BaseRespondBean<T>>, next: (T?) -> Unit, error: (e: Throwable?) -> Unit, completed: () -> Unit): Disposable {
        // Switching to the main thread lets next, error and completed touch UI directly.
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResourceSubscriber<BaseRespondBean<T>>() {
                    override fun onNext(t: BaseRespondBean<T>) {
                        if (SUCCESS == t.result) {
                            // data may be null even on success, which is why next takes T?.
                            next(t.data)
                        } else {
                            if (FAILED == t.result) {
                                error(ServerException(t.message, t.code))
                            } else {
                                // For any result other than success or failed, neither next nor
                                // error runs, so the caller gets no callback for this item.
                                Toast.makeText(MyApp.instance,t.message.toString(),Toast.LENGTH_LONG)
                                        .show()
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        Logger.d(e?.message)
                        if (e is HttpException) {
                            // On 401 the error callback is skipped; only the toast and logout
                            // happen.
                            if (e.code() == UNAUTHORIZED) {
                                Toast.makeText(MyApp.instance,"身份验证失败，请重新登录",Toast.LENGTH_LONG)
                                        .show()
                                //token失效，退出登录
                                UserController.exitLogon(MyApp.instance)
                            } else {
                                error(e)
                            }
                        } else {
                            error(e)
                        }
                    }

                    override fun onComplete() {
                        // Runs only after normal termination, never after onError.
                        completed()
                    }
                })

    }

    /**
     * @param flowable flowable对象
     * @param next     处理接口返回的数据
     * @param error    处理异常，发生错误时回调
     * @param completed 完成事件
     */
    fun <T> httpRequest(flowable: Flowable<BaseRespondBean<T>>,
                        next: (T?) -> Unit,
                        error: (e: Throwable?) -> Unit= { },
                        completed: () -> Unit={ Logger.d("completed") }) {
        if (compositeDisposable==null){
            compositeDisposable= CompositeDisposable()
        }
        // Keeping the Disposable lets onUnsubscribe cancel this request later.
        compositeDisposable!!.add(runRxLambda(flowable, next, error, completed))
    }
}
