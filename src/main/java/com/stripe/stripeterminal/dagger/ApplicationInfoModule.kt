/*
 * Supplies singletons built from the application context: a wall-clock Clock, and the
 * ApplicationInformation that API requests use to describe this app and device.
 */
package com.stripe.stripeterminal.dagger

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.stripe.stripeterminal.model.internal.ApplicationInformation
import com.stripe.stripeterminal.model.internal.Clock
import dagger.Module
import dagger.Provides
import java.util.UUID
import javax.inject.Singleton

/**
 * Provides the clock, the application context and what the requests say about this app and
 * device.
 */
@Module
internal class ApplicationInfoModule(context: Context) {
    /**
     * Keeping the application context, not the one passed in, stops the module from holding a
     * shorter-lived context such as an Activity.
     */
    private val appContext: Context = context.applicationContext

    @Provides
    @Singleton
    fun provideClock(): Clock = object : Clock {
        override fun currentTimeMillis() = System.currentTimeMillis()
    }

    @Provides
    @Singleton
    fun provideApplicationContext(): Context = appContext

    @Provides
    @Singleton
    fun provideApplicationInformation(): ApplicationInformation {
        // appVersion stays null if the package manager cannot find this package.
        val appVersion = try {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // deviceName comes from the global device name setting and falls back to Build.DEVICE when
        // that setting is unset.
        return ApplicationInformation(
            clientType = CLIENT_TYPE,
            clientVersion = CLIENT_VERSION,
            deviceOsVersion = Build.VERSION.RELEASE,
            deviceModel = Build.MODEL,
            deviceName = Settings.Global.getString(appContext.contentResolver, Settings.Global.DEVICE_NAME)
                ?: Build.DEVICE,
            deviceUuid = deviceUuid(),
            appId = appContext.packageName,
            appVersion = appVersion,
            userDefinedName = null
        )
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same
     * across launches.
     */
    private fun deviceUuid(): String {
        val preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // apply saves in the background, and the new id is returned at once without waiting for
        // the write.
        return preferences.getString(DEVICE_UUID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(DEVICE_UUID, it).apply() }
    }

    companion object {
        private const val CLIENT_TYPE = "android"
        /**
         * Sent as the client version in requests whatever the host app's version is; that version
         * goes in appVersion.
         */
        private const val CLIENT_VERSION = "1.0.0"
        private const val PREFERENCES = "com.stripe.stripeterminal"
        private const val DEVICE_UUID = "device_uuid"
    }
}
