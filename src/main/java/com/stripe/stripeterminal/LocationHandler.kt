package com.stripe.stripeterminal

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Gives the device's last known location to the requests that send it.
 */
@Singleton
internal class LocationHandler @Inject constructor(private val context: Context) {
    /**
     * The most recent last known fix of any provider while location permission is granted, else
     * null.
     */
    val location: Location?
        @SuppressLint("MissingPermission")
        get() {
            // Checked on every read because permission can change while the app runs. Without it,
            // no provider is queried.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return null
            }
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only enabled providers count, and those with no cached fix drop out. The newest
            // remaining fix by time wins; if there are none, the result is null.
            return manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        }
}
