/*
 * Integration tests that launch the target/server executable on a free local port and exercise one
 * shared ServiceApi against it. The server supplies the fixture data, such as users, orders and
 * error messages. Log messages are collected in a Vector, which is synchronized, so messages added
 * from other threads are safe to collect. Each test that needs a session logs in itself, and get
 * first clears the session.
 */
package evbeVia;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class EvbeViaTest {
	static Process server;
	static ServiceApi api;
	static List<String> logged = new Vector<>();
	/**
	 * Appends every log message to logged, so tests can assert on what the service reported.
	 */
	static ILogCallBack log = logged::add;

	@BeforeClass public static void startServer() throws Exception {
		// Port 0 makes the OS pick a free port, which is released when this block closes so the
		// server can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			api = EvbeVia.newServiceApi("http://127.0.0.1:" + s.getLocalPort());
		}
		server = new ProcessBuilder("target/server", "-addr", api.getHost().substring(7)).inheritIO().start();
		// Gives the server time to start listening before any test sends a request.
		Thread.sleep(500);
		EvbeVia.setLog(log);
	}

	@AfterClass public static void stopServer() {
		server.destroy();
	}

	/**
	 * Returns the message of whatever exception the call throws; assertThrows fails the test if
	 * nothing is thrown.
	 */
	static String error(ThrowingRunnable call) {
		return assertThrows(Exception.class, call).getMessage();
	}

	@Test public void encodeDecode() throws Exception {
		// 9007199254740993 is 2^53+1, which a double cannot hold exactly, so this checks that
		// large integers survive unchanged.
		String text = "{\"b\": [1],\n \"a\": 9007199254740993}", data = api.encode(text, "key");
		assertEquals(text, api.decode(data, "key"));
		// The JSON form sorts keys and removes whitespace.
		assertEquals("{\"a\":9007199254740993,\"b\":[1]}", api.decodeToJsonString(data, "key"));
		error(() -> api.decode(data, "other"));
		error(() -> api.decodeToJsonString(api.encode("not json", "key"), "key"));
	}

	@Test public void login() throws Exception {
		api.login("bob", "hunter2", "J002", "c");
		ServiceInfo info = EvbeVia.getInfo();
		assertTrue(info.isLogin() && logged.contains("login bob") && log == EvbeVia.getLog());
		assertEquals("{\"isLogin\":true,\"token\":\"" + info.token() + "\",\"version\":\"2.3.1\"}", info.jsonString());
		assertEquals("bad credentials", error(() -> api.login("bob", "no", "J002", "c")));
		// A failed login leaves the earlier session token in place.
		assertEquals(info.token(), EvbeVia.getInfo().token());
		assertEquals("captcha required", error(() -> api.login("bob", "hunter2", "J002", "")));
	}

	@Test public void get() throws Exception {
		// Resets the session so the next call sees no login.
		EvbeVia.setInfo(new ServiceInfo());
		assertEquals("not logged in", error(() -> api.get("E100")));
		api.login("alice", "secret", "J001", "c");
		OrderInfo o = api.get("E100");
		assertEquals("9007199254740993 50 138001 GD CM wallet 120 30 true", o.orderId() + " " + o.amount() + " " + o.mobile() + " "
			+ o.prov() + " " + o.operatorId() + " " + o.app() + " " + o.timeout() + " " + o.waitTime() + " " + o.first());
		assertEquals("0.25 true hi null", o.getFloat64("rate") + " " + o.getBool("late") + " " + new String(o.getByteArray("sign")) + " "
			+ o.getByteArray("app"));
		o.del("prov");
		error(() -> o.unmarshalJSON("[1]".getBytes()));
		assertEquals("false 11 " + o.jsonString(), o.key("prov") + " " + o.len() + " " + new String(o.marshalJSON()));
		o.clear();
		assertEquals("{} true", o.jsonString() + " " + o.isEmpty());
		OrderInfo o2 = api.get("E101");
		assertEquals("42 7 false 0", o2.orderId() + " " + o2.amount() + " " + o2.first() + " " + o2.timeout());
		assertEquals("no such order", error(() -> api.get("E9")));
	}

	@Test public void startStop() throws Exception {
		api.login("alice", "secret", "J001", "c");
		logged.clear();
		api.start();
		// Polls for up to 50 × 100 ms, or 5 seconds, until two messages have been logged.
		for (int i = 0; i < 50 && logged.size() < 2; i++) Thread.sleep(100);
		api.stop();
		assertTrue(logged.contains("order {\"amount\":7.9,\"first\":\"no\",\"mobile\":\"138002\",\"orderId\":\"42\"}"));
		// Waits after stop to prove that no further messages arrive.
		Thread.sleep(1500);
		assertEquals(2, logged.size());
		assertEquals(3, api.get("").orderId());
		assertTrue(api.get("").isEmpty());
	}
}
