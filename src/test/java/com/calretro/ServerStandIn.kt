package com.calretro

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The server stand-in (stubs/server/server.py), started once per test run on a free port. api.base.url
 * points ApiClient at it; it must be set before ApiClient is first used, so every test that talks to
 * the server calls start() first. The SMS codes it prints are kept per mobile.
 */
object ServerStandIn {
    private val codes = ConcurrentHashMap<String, String>()
    private var url: String? = null

    @Synchronized
    fun start(): String {
        url?.let { return it }
        val process = ProcessBuilder("python3", File("stubs/server/server.py").absolutePath, "--port", "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val first = reader.readLine() ?: error("server stand-in did not start")
        val base = first.substringAfter("LISTENING ").trim()
        Thread {
            reader.lineSequence().forEach { line ->
                val parts = line.split(" ")
                if (parts.size == 3 && parts[0] == "SMS") synchronized(codes) {
                    codes[parts[1]] = parts[2]
                    (codes as Object).notifyAll()
                }
            }
        }.apply { isDaemon = true }.start()
        System.setProperty("api.base.url", base)
        url = base
        return base
    }

    /** The last code the server printed for this mobile, waiting up to ten seconds for it. */
    fun smsCode(mobile: String): String {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        synchronized(codes) {
            while (codes[mobile] == null && System.nanoTime() < deadline) (codes as Object).wait(100)
            return codes.remove(mobile) ?: error("no SMS code for $mobile")
        }
    }
}
