/*
 * Log sink whose d method is implemented natively. A handle either creates a new native logger
 * through __New or wraps an existing reference number.
 */
package evbeVia;

import go.Seq;

/**
 * Natively backed ILogCallBack, so an instance can be passed to EvbeVia.setLog.
 */
public final class TestLog implements Seq.Proxy, evbeVia.ILogCallBack {
	static {
		evbeVia.EvbeVia.touch();
	}
	
	private final int refnum;
	
	@Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
	
	TestLog(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}
	/**
	 * __New creates the native logger, and its reference number is registered with Seq before use.
	 */
	public TestLog() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}
	
	private static native int __New();
	
	/**
	 * Each message is passed straight to native code; nothing is logged on the Java side.
	 */
	@Override public native void d(String message);
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof TestLog)) {
			return false;
		}
		TestLog that = (TestLog)o;
		return true;
	}
	
	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {});
	}
	
	/**
	 * No fields are appended, so the result is always TestLog{}.
	 */
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("TestLog").append("{");
		return b.append("}").toString();
	}
}
