/*
 * Provides a base activity that registers itself with AppManager in onCreate and unregisters in
 * onDestroy. It can wrap a content layout in a toolbar through ToolBarHelper. It also runs
 * Retrofit Flowable requests on the io scheduler and delivers their results on the main thread.
 * Each request's Disposable is gathered in one CompositeDisposable, which onDestroy disposes, so
 * replies that arrive after destruction never reach the callbacks.
 */
package com.tormemex.procedure.commom.base

import android.app.Activity
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.orhanobut.logger.Logger
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.retrofit.ApiStores
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.retrofit.ServiceFactory
import com.tormemex.procedure.commom.retrofit.UNAUTHORIZED
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.commom.widget.ToolBarHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Null until onCreate runs, then refers to this instance.
     */
    var activity: Activity? = null
        private set
    /**
     * Built once per activity instance, when the activity is constructed.
     */
    val apiStores = ServiceFactory.createRetrofitService(ApiStores::class.java)
    /**
     * Stays null until the first httpRequest call, so an activity that never made a request has
     * nothing to dispose.
     */
    private var compositeDisposable: CompositeDisposable?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        AppManager.addActivity(this)
        AppManager.firstInit(this)
    }

    fun setContentViewWithToolBar(@LayoutRes contentLayout: Int) {
        var layout = ToolBarHelper(this, contentLayout)
        var toolbar = layout.getToolBar()
        setContentView(layout.getContentView())
        setSupportActionBar(toolbar)
        // The default title is hidden; subclasses get the layout's own title TextView through
        // initToolBar instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        setupToolbar(toolbar)
    }


    private fun setupToolbar(toolbar: Toolbar?) {
        toolbar?.setContentInsetsRelative(0, 0)
        initToolBar(toolbar, toolbar?.findViewById<TextView>(R.id.tv_toolbar_title),
                toolbar?.findViewById<TextView>(R.id.tv_toolbar_right_text), toolbar?.findViewById<ImageView>(R.id.iv_toolbarright_img))
    }

    /**
     * The title and right-side views are looked up by id and may be null if the layout lacks them.
     * An override that skips super loses the back navigation that finishes the activity.
     */
    open fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        toolbar?.setNavigationOnClickListener({ finish() })
    }

    /**
     * 防止资源泄露
     */
    private fun disposeRequests() {
        compositeDisposable?.let{
            // An empty composite is left undisposed.
            if (it.size() >= 1) {
                it.dispose()
            }
        }
    }

    private fun <T> subscribeRequest(flowable: Flowable<BaseRespondBean<T>>,
                                     success: (T) -> Unit,
                                     error: (Throwable) -> Unit,
                                     complete: () -> Unit): Disposable = flowable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSubscriber<BaseRespondBean<T>>() {
                override fun onNext(value: BaseRespondBean<T>) = handleResult(value)
                // Runs only on normal completion; a stream that ends with onError never calls
                // complete.
                override fun onComplete() = complete.invoke()
                private fun handleResult(data: BaseRespondBean<T>) {
                    // Only a result of exactly "success" reaches success; any other result shows the
                    // server message as a toast and success is never called.
                    if ("success" == data.result) {
                        success(data.data as T)
                    } else {
                        Toast.makeText(this@BaseActivity, data.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.d(e.message)
                    // An HTTP error whose code equals UNAUTHORIZED shows a toast and logs the user
                    // out through UserController.exitLogon, then returns, so the caller's error
                    // callback is skipped for that case.
                    if (e is retrofit2.HttpException && e.code() == UNAUTHORIZED) {
                        Toast.makeText(this@BaseActivity, "身份验证失败，请重新登录", Toast.LENGTH_SHORT).show()
                        UserController.exitLogon(this@BaseActivity)
                        return
                    }
                    error(e)
                }
            })

    fun <T> httpRequest(flowable: Flowable<BaseRespondBean<T>>,
                        success: (T) -> Unit,
                        error: (Throwable) -> Unit = ActivityErrorIgnorer,
                        complete: () -> Unit = ActivityCompletionLogger) {
        // The same composite is reused for every later request and is created only if it is still
        // null.
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        compositeDisposable!!.add(subscribeRequest(flowable, success, error, complete))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeRequests()
        AppManager.removeActivity(this)
    }
}

/**
 * The default error callback does nothing, so apart from the unauthorized case a failure is only
 * logged at the debug level.
 */
private object ActivityErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = ignoreError(throwable)
    fun ignoreError(e: Throwable) {
    }
}

/**
 * The default completion callback only writes a debug log entry.
 */
private object ActivityCompletionLogger : () -> Unit {
    override fun invoke() = logCompleted()
    fun logCompleted() {
        Logger.d("completed", "completed")
    }
}
