/*
 * Gives fragments one shared way to run Retrofit requests that return BaseRespondBean. httpRequest
 * hands the Flowable to runRxLambda, which subscribes on the io scheduler, delivers on the main
 * thread and routes each response by its result field to the caller's next or error callback.
 * Every resulting Disposable goes into one lazily created CompositeDisposable, and onDestroy
 * disposes it so callbacks stop once the fragment is destroyed.
 */
package com.tormemex.procedure.commom.base

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.orhanobut.logger.Logger
import com.tormemex.procedure.commom.retrofit.ApiStores
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.retrofit.ServiceFactory
import com.tormemex.procedure.commom.retrofit.err.ServerException
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

open class BaseFragment : Fragment(){
    /**
     * Created on the first httpRequest call and null until then, which is why onUnsubscribe checks
     * for null.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Built once per fragment instance, at construction, for subclasses to create the Flowables
     * they pass to httpRequest.
     */
    var apiStores = ServiceFactory.createRetrofitService(ApiStores::class.java)

    /**
     * 取消订阅，清空缓存
     */
    private fun onUnsubscribe() {
        // Disposes only when at least one request was added; a container that is empty or was
        // never created is left alone.
        if (compositeDisposable != null && compositeDisposable!!.size() >= 1) {
            compositeDisposable!!.dispose()
        }
    }

    /**
     * 过滤出回传正常值T
     */
    private fun <T> runRxLambda(flowable: Flowable<BaseRespondBean<T>>, next: (T?)->Unit, error:(e: Throwable?)->Unit, completed:()->Unit) : Disposable
    {
        return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableSubscriber<BaseRespondBean<T>>(){
            override fun onNext(data: BaseRespondBean<T>) {
                // A result of "success" passes the payload, which may be null, to next. "failed"
                // becomes a ServerException carrying message and code, so error can read both. Any
                // other value only shows the message as a toast, and only when both the message
                // and the hosting activity are non-null; it calls neither callback.
                if ("success" == data.result) {
                    next(data.data)
                } else if ("failed" == data.result) {
                    error(ServerException(data.message,data.code))
                } else {
                    data.message?.let { message ->
                        activity?.let {
                            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // Transport or parsing failures reach error unwrapped, not as ServerException, so the
            // default error handler in httpRequest shows no toast for them.
            override fun onError(e: Throwable?) {
                error(e)
                Logger.d(e?.message)
            }

            override fun onComplete() {
                completed()
            }
        })
    }

    /**
     * 在Fragment执行的请求
     * 如果需要其他操作，请在onError,把Exception当作ServerException来捕获，里面有错误码和错误提示
     * @param flowable  预处理的flowbale
     * @param next      主线程处理http回传的数据
     * @param error     主线程处理网络出错异常
     * @param completed 主线程处理完成
     *
     */
    fun <T> httpRequest(
        flowable: Flowable<BaseRespondBean<T>>,
        next: (T?) -> Unit,
        error: (e: Throwable?) -> Unit = {
            if (it is ServerException) {
                // The default handler shows a toast only for ServerException messages, and only
                // while the fragment has an activity.
                activity?.let { activity ->
                    Toast.makeText(activity, (it.message).toString(), Toast.LENGTH_SHORT).show()
                }
            }},
        completed: () -> Unit = { Logger.d("completed", "completed") } ) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        // The subscription starts here, and adding it ties its lifetime to onDestroy.
        compositeDisposable!!.add(runRxLambda(flowable, next,error, completed))
    }

    override fun onDestroy() {
        super.onDestroy()
        onUnsubscribe()
    }
}
