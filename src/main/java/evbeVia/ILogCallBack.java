package evbeVia;

/**
 * Logging sink; TestLog implements it and EvbeVia.setLog accepts it.
 */
public interface ILogCallBack {
	
	public void d(String message);
}
