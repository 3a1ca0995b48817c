/*
 * Declares a check of location services whose failure surfaces as a thrown TerminalException.
 */
package com.stripe.stripeterminal

import com.stripe.stripeterminal.model.external.TerminalException

internal interface LocationServicesValidator {
    @Throws(
        TerminalException::class
    )
    fun validateLocationServices()
}
