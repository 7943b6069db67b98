/*
 * Java handle to a native status record. It exposes login state, token, version and a JSON view,
 * each fetched by a native call. A handle comes either from the public constructor or from an
 * existing reference number.
 */
package evbeVia;

import go.Seq;

public final class ServiceInfo implements Seq.Proxy {
	static {
		evbeVia.EvbeVia.touch();
	}
	
	private final int refnum;
	
	@Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
	
	/**
	 * Creates a new native record through __NewServiceInfo and registers its reference number with
	 * Seq.
	 */
	public ServiceInfo() {
		this.refnum = __NewServiceInfo();
		Seq.trackGoRef(refnum, this);
	}
	
	private static native int __NewServiceInfo();
	
	ServiceInfo(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}
	
	public native boolean isLogin();
	
	public native String jsonString();
	
	public native String token();
	
	public native String version();
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof ServiceInfo)) {
			return false;
		}
		ServiceInfo that = (ServiceInfo)o;
		return true;
	}
	
	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {});
	}
	
	/**
	 * No fields are appended, so the result is always ServiceInfo{}.
	 */
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("ServiceInfo").append("{");
		return b.append("}").toString();
	}
}
