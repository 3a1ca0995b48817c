package com.stripe.bbpos.emv;

/**
 * A certification authority public key as exchanged with the reader. The fields are plain public
 * strings (hex or decimal text as the reader reports them) and are copied field by field to and
 * from the reader package's own CAPK type, so a field added here must be added there too.
 */
public class CapkData {
	public String rid;
	public String index;
	public String expiryDate;
	public String checksum;
	public String modulus;
	public String exponent;
	public String size;
	
	/**
	 * Lists all seven fields in declaration order; used when a CAPK is written to the debug log.
	 */
	@Override
	public String toString() {
		// Null fields print as "null", since string concatenation renders them that way.
		return "CapkData{rid : " + rid
				+ ", index : " + index
				+ ", expiryDate : " + expiryDate
				+ ", checksum : " + checksum
				+ ", modulus : " + modulus
				+ ", exponent : " + exponent
				+ ", size : " + size
				+ "}";
	}
}
