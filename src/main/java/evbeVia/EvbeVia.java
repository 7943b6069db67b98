/*
 * Static entry point to the native package. Loading this class initialises Seq and then the native
 * side. The static accessors get or set the api, info and log objects held natively, and the
 * factories build new handles.
 */
package evbeVia;

import go.Seq;

public abstract class EvbeVia {
	static {
		// Seq must be initialised before _init runs. The other classes call touch() so that this
		// block runs before any of their native methods.
		go.Seq.touch();
		_init();
	}
	
	private EvbeVia() {}
	
	public static void touch() {}
	
	private static native void _init();
	
	public static native void setApi(ServiceApi v);
	
	public static native ServiceApi getApi();
	
	public static native void setInfo(ServiceInfo v);
	
	public static native ServiceInfo getInfo();
	
	public static native void setLog(ILogCallBack v);
	
	public static native ILogCallBack getLog();
	
	public static native ServiceApi newServiceApi(String host);
	
	public static native ServiceInfo newServiceInfo();
	
	public static native String version();
	
	/**
	 * Lets a log callback held on the native side be used as an ILogCallBack. Calls to d go back
	 * to native code through refnum.
	 */
	private static final class proxyILogCallBack implements Seq.Proxy, evbeVia.ILogCallBack {
		private final int refnum;
		
		@Override public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}
		
		proxyILogCallBack(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}
		
		@Override public native void d(String message);
	}
}
