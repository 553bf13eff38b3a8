// Stand-in for the device: starts the backend stand-in and the app from its launcher, printing each screen reached.
package com.tormemex.procedure.host

import com.tormemex.procedure.commom.utils.UserController
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun run() {
        val backend = Backend()
        System.setProperty("procedure.baseUrl", backend.start())
        try {
            val host = Host(log = true)
            host.launch()
            host.wait(8000)
            println(host.describe(host.current))
            val user = UserController.loginBean.user
            println("logged in: ${user.nickname} (${user.role})")
        } finally {
            backend.shutdown()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
