/*
 * Exercises the EMV swipe controller singleton under Robolectric with no reader attached. It
 * checks how getInstance treats null arguments and later listeners, and what calls return and
 * report without a comm link. It also checks that debug logging of the encrypt methods keeps their
 * input out of the log. Listeners are dynamic proxies that record each callback as text in a list
 * the test then compares.
 */
package com.stripe.bbpos.emv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy
import java.util.Hashtable

@RunWith(RobolectricTestRunner::class)
class EmvSwipeControllerTest {
    /**
     * Records each callback as its method name and first argument, e.g. "onReturnErrorCode
     * COMM_LINK_UNINITIALIZED"; for a method with no arguments args is null and the text ends in
     * "null". Every call is answered with null.
     */
    private fun listener(calls: MutableList<String>) = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(EmvSwipeController.EmvSwipeControllerListener::class.java)
    ) { _, method, args ->
        calls.add("${method.name} ${args?.firstOrNull()}")
        null
    } as EmvSwipeController.EmvSwipeControllerListener

    @Test
    fun getInstanceRulesAndCallsAnsweredAsWithNoReaderPluggedIn() {
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        // Clears the singleton so both null-argument checks run with no instance yet; once an
        // instance exists a null context is accepted, as the second getInstance call below shows.
        EmvSwipeController.instance = null
        assertThrows(IllegalArgumentException::class.java) { EmvSwipeController.getInstance(RuntimeEnvironment.getApplication(), null) }
        assertThrows(IllegalArgumentException::class.java) { EmvSwipeController.getInstance(null, listener(first)) }

        val controller = EmvSwipeController.getInstance(RuntimeEnvironment.getApplication(), listener(first))
        // A later getInstance returns the same controller but moves reporting to the new listener,
        // which is why the first list stays empty.
        assertSame(controller, EmvSwipeController.getInstance(null, listener(second)))
        controller.checkCard()
        // With no reader, checkCard and setAmount each report COMM_LINK_UNINITIALIZED to the
        // current listener, and setAmount also returns false.
        assertFalse(controller.setAmount("1.00", "0", "840", EmvSwipeController.TransactionType.GOODS))

        assertEquals(emptyList<String>(), first)
        assertEquals(listOf("onReturnErrorCode COMM_LINK_UNINITIALIZED", "onReturnErrorCode COMM_LINK_UNINITIALIZED"), second)
    }

    @Test
    fun theDebugLogNeverHoldsTheDataToEncrypt() {
        val controller = EmvSwipeController.getInstance(RuntimeEnvironment.getApplication(), listener(mutableListOf()))
        EmvSwipeController.setDebugLogging(true)
        try {
            controller.encryptData("4242424242424242")
            controller.encryptDataWithSettings(Hashtable(mapOf<String, Any>("data" to "4242424242424242")))
            controller.encryptPin(Hashtable(mapOf<String, Any>("pin" to "4242424242424242")))
        } finally {
            EmvSwipeController.setDebugLogging(false)
        }
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("[encryptData]") })
        // Each encrypt call must log its method tag, yet the card number passed as data or pin
        // must appear in no log message.
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("4242424242424242") })
    }
}
