package com.stripe.stripeterminal.log

/**
 * How important a log line is.
 */
internal enum class LogLevel {
    /**
     * Every level needs an entry in the PRIORITIES map in Log.
     */
    DEBUG,
    INFO,
    WARN,
    ERROR
}
