/*
 * Holds a single shared Gson instance, created when the object first loads.
 */
package com.stripe.stripeterminal

import com.google.gson.Gson

internal object GsonProvider {
    val instance: Gson = Gson()
}
