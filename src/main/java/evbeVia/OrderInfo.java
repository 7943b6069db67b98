/*
 * Java handle to a native order record. Every accessor, mutator and JSON method is a native call
 * on the record named by refnum. The Java object keeps no other state. The constructor is
 * package-private, so only code in this package can wrap a reference number. ServiceApi.get is one
 * method that returns these handles.
 */
package evbeVia;

import go.Seq;

public final class OrderInfo implements Seq.Proxy {
	static {
		// Forces EvbeVia class initialization, which sets up the native side, before any native
		// method here runs.
		evbeVia.EvbeVia.touch();
	}
	
	private final int refnum;
	
	/**
	 * Records one more reference to refnum with Seq, then returns the number for passing to native
	 * code.
	 */
	@Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
	
	/**
	 * Registers this proxy with Seq under an existing reference number. It does not create a new
	 * native record.
	 */
	OrderInfo(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}
	
	public native long amount();
	
	public native String app();
	
	public native void clear();
	
	public native void del(String key);
	
	public native boolean first();
	
	public native boolean getBool(String key);
	
	public native byte[] getByteArray(String key);
	
	public native float getFloat32(String key);
	
	public native double getFloat64(String key);
	
	public native long getLong(String key);
	
	public native long getNumber(String key);
	
	public native String getString(String key);
	
	public native boolean isEmpty();
	
	public native String jsonString();
	
	public native boolean key(String key);
	
	public native long len();
	
	/**
	 * Throws when the native side reports a failure while producing the JSON bytes.
	 */
	public native byte[] marshalJSON() throws Exception;
	
	public native String mobile();
	
	public native String operatorId();
	
	public native long orderId();
	
	public native String prov();
	
	public native String string();
	
	public native long timeout();
	
	/**
	 * Replaces the record's contents from the JSON bytes, and throws if the native side rejects
	 * them.
	 */
	public native void unmarshalJSON(byte[] data) throws Exception;
	
	public native long waitTime();
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof OrderInfo)) {
			return false;
		}
		OrderInfo that = (OrderInfo)o;
		return true;
	}
	
	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {});
	}
	
	/**
	 * The text comes entirely from the native string() method, so it reflects the record's current
	 * native state.
	 */
	@Override public String toString() {
		return string();
	}
}
