/*
 * Java handle to a native service client bound to a host string. The public constructor creates a
 * fresh native client. start, stop, login and get then act on that client, and get returns
 * OrderInfo handles. equals, hashCode and toString all read the host through native calls.
 */
package evbeVia;

import go.Seq;

public final class ServiceApi implements Seq.Proxy {
	static {
		evbeVia.EvbeVia.touch();
	}
	
	private final int refnum;
	
	@Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
	
	/**
	 * __NewServiceApi creates the native client and returns its reference number. The number is
	 * then registered with Seq.
	 */
	public ServiceApi(String host) {
		this.refnum = __NewServiceApi(host);
		Seq.trackGoRef(refnum, this);
	}
	
	private static native int __NewServiceApi(String host);
	
	/**
	 * Wraps a native client that already has a reference number, without creating another.
	 */
	ServiceApi(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}
	
	public final native String getHost();
	
	public final native void setHost(String v);
	
	public native String decode(String data, String key) throws Exception;
	
	public native String decodeToJsonString(String data, String key) throws Exception;
	
	public native String encode(String data, String key);
	
	public native byte[] encodeKey(String key);
	
	public native OrderInfo get(String entityID) throws Exception;
	
	public native void login(String userName, String password, String jobNo, String captcha) throws Exception;
	
	public native void start();
	
	public native void stop();
	
	/**
	 * Two handles are equal when their hosts match, and two null hosts count as equal. The host is
	 * read live, so equality between two handles can change after setHost.
	 */
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof ServiceApi)) {
			return false;
		}
		ServiceApi that = (ServiceApi)o;
		java.lang.String thisHost = this.getHost();
		java.lang.String thatHost = that.getHost();
		if (thisHost == null) {
			if (thatHost != null)
				return false;
		} else if(!thisHost.equals(thatHost)){
			return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] {getHost()});
	}
	
	/**
	 * For host "h" this yields ServiceApi{Host:h,}, with the trailing comma kept.
	 */
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("ServiceApi").append("{");
		b.append("Host:").append(getHost()).append(",");
		return b.append("}").toString();
	}
}
