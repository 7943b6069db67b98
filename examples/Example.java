/*
 * Runs the service API once from command-line arguments: it installs a log, builds and registers
 * an API for the host, logs in, prints session info and one order, and round-trips a string
 * through encode and decode. Any failure in that phase prints the message and exits with status 1,
 * so start is reached only after success.
 */
import evbeVia.*;

// Arguments: HOST USER PASSWORD JOBNO CAPTCHA ENTITYID
public class Example {
	public static void main(String[] args) throws Exception {
		EvbeVia.setLog(new TestLog());
		EvbeVia.setApi(EvbeVia.newServiceApi(args[0]));
		ServiceApi api = EvbeVia.getApi();
		try {
			api.login(args[1], args[2], args[3], args[4]);
			System.out.println(EvbeVia.getInfo().jsonString());
			OrderInfo o = api.get(args[5]);
			System.out.println(o.orderId() + " " + o.amount() + " " + o.mobile() + " " + o.jsonString());
			String text = api.encode("hello", args[2]);
			System.out.println(text + " " + api.decode(text, args[2]));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
		api.start();
		// start returns on its own, so this pause is what gives it 2.5 seconds to run before stop.
		Thread.sleep(2500);
		api.stop();
	}
}
