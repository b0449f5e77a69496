package ch.e2e.examples.ftpservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

public class FtpServiceMainTest {

	@Test
	public void adminLogsIn() throws Exception {
		// main's server cannot be stopped, so it runs in a child JVM
		Process main = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				FtpService.class.getName()).inheritIO().start();
		try {
			FTPClient ftp = new FTPClient();
			// Sleeps 100 ms between tries; the connect that fails at i == 100 rethrows, after
			// about ten seconds of waiting.
			for (int i = 0; !ftp.isConnected(); i++) {
				try {
					ftp.connect("127.0.0.1", 21);
				} catch (IOException e) {
					if (i == 100) {
						throw e;
					}
					Thread.sleep(100);
				}
			}
			assertFalse(ftp.login("admin", "ADMIN"));
			assertTrue(ftp.login("ADMIN", "admin"));
			ftp.disconnect();
		} finally {
			main.destroy();
			main.waitFor();
		}
	}

}
