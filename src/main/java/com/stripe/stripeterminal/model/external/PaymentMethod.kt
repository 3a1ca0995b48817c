package com.stripe.stripeterminal.model.external

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Details of a payment method.
 *
 * @property cardDetails the card details for this payment method
 * @property customer the ID of the customer to which this payment method was attached
 * @property id the unique identifier of the resource
 * @property livemode has the value `true` if the object exists in live mode or `false` if the object exists in test mode
 * @property metadata the optional metadata for this resource
 */
data class PaymentMethod internal constructor(
    val id: String,
    @SerializedName("object")
    private val objectType: String? = null,
    @SerializedName("card")
    val cardDetails: CardDetails? = null,
    private val created: Long = 0L,
    val customer: String? = null,
    val livemode: Boolean = false,
    val metadata: Map<String, String>? = HashMap(),
    private val type: String? = null) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here must match the read order in CREATOR exactly, since a Parcel carries no
     * field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(objectType)
        // A 1 or 0 flag precedes each nullable nested object so the reader knows whether a payload
        // follows.
        if (cardDetails != null) {
            writeInt(1)
            cardDetails.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeLong(created)
        writeString(customer)
        writeInt(if (livemode) 1 else 0)
        // Metadata is written as a presence flag, then the entry count, then key and value pairs;
        // an empty map writes 1 then 0.
        if (metadata != null) {
            writeInt(1)
            writeInt(metadata.size)
            metadata.forEach {
                writeString(it.key)
                writeString(it.value)
            }
        } else {
            writeInt(0)
        }
        // The type field is written last, so it must also be read last.
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> = object : Parcelable.Creator<PaymentMethod> {
            override fun createFromParcel(source: Parcel): PaymentMethod {
                return source.run {
                    PaymentMethod(
                        id = readString()!!,
                        objectType = readString(),
                        cardDetails = if (readInt() != 0) CardDetails.CREATOR.createFromParcel(this) else null,
                        created = readLong(),
                        customer = readString(),
                        livemode = readInt() != 0,
                        metadata = if (readInt() != 0) {
                            // Entries read back into a LinkedHashMap keep the order in which they
                            // were written.
                            val size = readInt()
                            // Entries are read as written, null keys or values included
                            val map = LinkedHashMap<String?, String?>(size)
                            repeat(size) { map.put(readString(), readString()) }
                            @Suppress("UNCHECKED_CAST")
                            map as Map<String, String>
                        } else null,
                        type = readString()
                    )
                }
            }

            // Required by Parcelable for creating typed arrays; the slots start out null.
            override fun newArray(size: Int): Array<out PaymentMethod?> = arrayOfNulls(size)
        }
    }
}
