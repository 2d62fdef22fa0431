package com.dorvero.xssecure.trackmybus

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.BindException

/** Starts the stand-in server on the port the app's base URLs name (once per JVM), with no path failing. */
fun startServer() {
    try {
        StubServer.start(8089)
    } catch (e: BindException) {
        // already served by this JVM's server from another Robolectric sandbox
    }
    StubServer.heal()
}

/** Runs the main looper until the condition holds, while network answers arrive on other threads. */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}
