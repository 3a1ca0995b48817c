/*
 * Provides the component's single Base64Encoder, backed by android.util.Base64.
 */
package com.stripe.stripeterminal.dagger

import android.util.Base64
import com.stripe.stripeterminal.model.internal.Base64Encoder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * This module provides an implementation of [Base64Encoder] that uses [android.util.Base64].
 */
@Module
internal class EncoderModule {
    @Singleton
    @Provides
    fun provideBase64Encoder(): Base64Encoder = object : Base64Encoder {
        override fun encode(payload: String): String {
            // Encodes the string's UTF-8 bytes, and NO_WRAP leaves out line breaks, so "abc"
            // becomes "YWJj".
            return Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP)
        }
    }
}
