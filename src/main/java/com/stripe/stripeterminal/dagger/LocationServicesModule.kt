/*
 * Gives the object graph a single LocationServicesValidator that runs two checks in order,
 * permission first and then providers. Both failures throw TerminalException with
 * LOCATION_SERVICES_DISABLED, and only the message tells them apart. A call that passes both
 * checks returns normally.
 */
package com.stripe.stripeterminal.dagger

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import com.stripe.stripeterminal.LocationServicesValidator
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides the check that card reads run before they start: location permission granted and a
 * location provider on.
 */
@Module
internal class LocationServicesModule(context: Context) {
    /**
     * The Context passed in is not stored. Only its application context is kept, so the validator
     * does not hold an Activity.
     */
    private val appContext: Context = context.applicationContext

    @Provides
    @Singleton
    fun provideLocationServicesValidator(): LocationServicesValidator = object : LocationServicesValidator {
        override fun validateLocationServices() {
            // The LocationManager is looked up on every call, so the checks read the state at call
            // time, not at injection time.
            val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only ACCESS_FINE_LOCATION is checked, so an app holding just the coarse permission
            // fails here.
            val granted = appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            if (!granted) {
                throw TerminalException(
                    TerminalErrorCode.LOCATION_SERVICES_DISABLED,
                    "Location permission has not been granted."
                )
            }
            // Either provider is enough. The check fails only when GPS and network location are
            // both off.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            ) {
                throw TerminalException(
                    TerminalErrorCode.LOCATION_SERVICES_DISABLED,
                    "Location services are turned off."
                )
            }
        }
    }
}
