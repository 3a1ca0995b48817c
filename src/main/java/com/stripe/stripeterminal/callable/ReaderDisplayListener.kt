package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.ReaderDisplayMessage
import com.stripe.stripeterminal.model.external.ReaderInputOptions

/**
 * A type that can be used to receive updates about [Reader] display messages.
 *
 */
interface ReaderDisplayListener {
    /**
     * Invoked when the reader requests that a particular message be displayed.
     *
     * @param message the [ReaderDisplayMessage] which should be displayed
     */
    fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage)

    /**
     * Invoked when the reader requests input from the customer.
     *
     * @param options the [ReaderInputOptions] which contain the kinds of input that can be collected from the customer
     */
    fun onRequestReaderInput(options: ReaderInputOptions)
}
