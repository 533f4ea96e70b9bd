package cn.jalrivia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs code and returns what slf4j-simple wrote to System.err meanwhile. */
public final class LogCapture {

	public static String of(Runnable r) {
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on so every write reaches buf before it is read. The finally block restores
		// System.err even when r throws.
		System.setErr(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setErr(err);
		}
		return buf.toString();
	}
}
