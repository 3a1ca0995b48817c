package example

import android.Manifest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Android host of the example: the application context, and location permission granted as a user would. */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @Test
    fun run() {
        val application = RuntimeEnvironment.getApplication()
        // LocationHandler returns no location without ACCESS_FINE_LOCATION, so the permission is
        // granted before the SDK starts.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // All four system properties must be set when the test runs.
        PaymentExample(System.getProperty("terminal.serverUrl"), System.getProperty("example.secretKey"))
            .run(application, System.getProperty("example.amount").toLong(), System.getProperty("example.currency"))
    }
}
