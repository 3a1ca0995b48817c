package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.model.external.TerminalException
import java.util.Locale

/**
 * The SDK's logger: writes to the Android log and records log points and tags in the trace of
 * the operation that is running.
 */
internal class Log private constructor(private val tag: String) {
    fun d(message: String) = log(LogLevel.DEBUG, message, null)

    /**
     * Records a tag, e.g. "reader_id", on the running operation's trace.
     */
    fun i(e: Throwable?, key: String, value: String?) {
        log(LogLevel.INFO, "$key=$value", e)
        // The trace keeps a null value as null, while the Android log line prints it as
        // "key=null".
        currentTrace?.tag(key, value)
    }

    fun w(e: Throwable) = log(LogLevel.WARN, null, e)

    fun e(e: Throwable) = log(LogLevel.ERROR, null, e)

    /**
     * Opens the trace of an operation; it stays current until [endOperation].
     */
    fun startOperation(request: SdkRequest) {
        // Before startTracing this sets null, so nothing is traced. Only one trace is current for
        // the whole SDK, and a second start replaces the first.
        currentTrace = traceFactory?.create(request)
    }

    fun endOperation(response: SdkResponse) {
        // Ending with no current trace does nothing. An ended trace goes to the flusher when one
        // is set.
        currentTrace?.let {
            it.end(response)
            flusher?.add(it)
        }
        currentTrace = null
    }

    private fun log(level: LogLevel, message: String?, e: Throwable?) {
        // A TerminalException is shown by code and message, e.g. "READER_BUSY: busy". Any other
        // throwable is shown by toString().
        val exception = e?.let { if (it is TerminalException) "${it.errorCode}: ${it.errorMessage}" else it.toString() }
        // Null parts are dropped, so w and e log only the exception text.
        android.util.Log.println(PRIORITIES.getValue(level), tag, listOfNotNull(message, exception).joinToString(" "))
        currentTrace?.log(message, exception, level)
    }

    companion object {
        /**
         * This map must hold every LogLevel, because getValue throws for a missing key.
         */
        private val PRIORITIES = mapOf(
            LogLevel.DEBUG to android.util.Log.DEBUG,
            LogLevel.INFO to android.util.Log.INFO,
            LogLevel.WARN to android.util.Log.WARN,
            LogLevel.ERROR to android.util.Log.ERROR
        )

        @Volatile
        private var traceFactory: TraceFactory? = null

        @Volatile
        internal var flusher: LogFlusher? = null
            private set

        /**
         * The trace is shared by all loggers and threads, and volatile so each thread sees the
         * latest start or end.
         */
        @Volatile
        private var currentTrace: Trace? = null

        /**
         * The id of the running operation's trace, or null while none runs.
         */
        val currentTraceId: String? get() = currentTrace?.id

        fun getLogger(clazz: Class<*>) = Log(clazz.simpleName)

        /**
         * From now on operations are traced with this factory and their traces sent by this
         * flusher.
         */
        fun startTracing(factory: TraceFactory, logFlusher: LogFlusher) {
            traceFactory = factory
            flusher = logFlusher
        }

        /**
         * Makes text safe for a header value: every character outside printable ASCII becomes a
         * \uXXXX escape, e.g. "Café" gives "Caf\u00e9". Null stays null.
         */
        fun escape(text: String?): String? = text?.let {
            buildString {
                // Space through tilde counts as printable. A character above U+FFFF is two
                // surrogates, and each is escaped on its own.
                it.forEach { c -> if (c in ' '..'~') append(c) else append(String.format(Locale.US, "\\u%04x", c.code)) }
            }
        }
    }
}
