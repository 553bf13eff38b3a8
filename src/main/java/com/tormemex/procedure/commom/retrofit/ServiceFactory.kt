/*
 * Builds Retrofit API clients that use Gson and RxJava 2 and send the stored access token; each
 * call creates a new OkHttpClient and Retrofit.
 */
package com.tormemex.procedure.commom.retrofit

import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.UserController
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ServiceFactory {

    /** The server: the system property `procedure.baseUrl`, else the resource `base_url`. */
    fun baseUrl(): String = System.getProperty("procedure.baseUrl") ?: MyApp.instance.getString(R.string.base_url)

    fun <T> createRetrofitService(clazz: Class<T>): T {
        // The token is read as each request is sent, so a login after the service was built still
        // applies. An empty token sends no Authorization header.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = UserController.loginBean.accessToken
            val request = chain.request().newBuilder()
            if (token.isNotEmpty()) request.header("Authorization", token)
            chain.proceed(request.build())
        }.build()
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clazz)
    }
}
