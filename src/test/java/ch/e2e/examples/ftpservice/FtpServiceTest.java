package ch.e2e.examples.ftpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FtpServiceTest {

	/**
	 * Synchronized because the proxy records calls on the server's threads while the test thread
	 * reads them.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Every Start callback returns this one object, so setting its code vetoes all Start events;
	 * while its code is the new-object 0, they run.
	 */
	private final CallbackReply startReply = new CallbackReply();

	private final FtpService service = new FtpService();

	private final FTPClient ftp = new FTPClient();

	@Before
	public void start() throws Exception {
		// alice and reader exist, the password is pw, only alice may write
		service.initialize((FtpServerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { FtpServerCallback.class }, new InvocationHandler() {

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						String call = method.getName();
						// A CallbackReply prints as its code and the user as its name, so
						// afterCommand with alice, MKD, /target/files and a 257 reply becomes
						// afterCommand alice MKD /target/files 257.
						for (Object arg : args) {
							call += " " + (arg instanceof CallbackReply ? ((CallbackReply) arg).getCode() : arg);
						}
						calls.add(call);
						if (call.startsWith("doesExists")) {
							// Only alice and reader exist, so nobody is refused before login is
							// ever called.
							return args[0].equals("alice") || args[0].equals("reader");
						}
						if (call.startsWith("login")) {
							BridgeUser user = null;
							if (args[1].equals("pw")) {
								user = new BridgeUser();
								user.setName((String) args[0]);
								user.setWritePermission(args[0].equals("alice"));
							}
							return user;
						}
						return method.getName().endsWith("Start") ? startReply : new CallbackReply();
					}
				}));
		ftp.connect("127.0.0.1", 21);
		ftp.enterLocalPassiveMode();
	}

	@After
	public void stop() throws Exception {
		ftp.disconnect();
		service.shutDown();
	}

	@Test
	public void login() throws Exception {
		assertFalse(ftp.login("nobody", "pw"));
		assertFalse(ftp.login("alice", "wrong"));
		assertTrue(ftp.login("alice", "pw"));
		// The NOOP round trip lets the server finish handling the last PASS before the recorded
		// calls are read.
		ftp.noop();
		assertFalse(calls.contains("login nobody pw"));
		// onLogin runs only for the successful PASS; the two failed ones leave no onLogin at all,
		// not even one with a null user.
		assertEquals(1, Collections.frequency(calls, "onLogin alice"));
		assertFalse(calls.contains("onLogin null"));
	}

	@Test
	public void files() throws Exception {
		// Paths start at the FTP root, the working directory, so /target/files is target/files
		// under it.
		String dir = "/target/files", a = dir + "/a.txt", b = dir + "/b.txt";
		assertTrue(ftp.login("alice", "pw"));
		assertTrue(ftp.makeDirectory(dir));
		assertTrue(ftp.storeFile(a, new ByteArrayInputStream("ab".getBytes())));
		assertTrue(ftp.appendFile(a, new ByteArrayInputStream("c".getBytes())));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ftp.retrieveFile(a, out));
		assertEquals("abc", out.toString());
		assertTrue(ftp.rename(a, b));
		assertTrue(ftp.deleteFile(b));
		assertTrue(ftp.removeDirectory(dir));
		ftp.noop();
		for (String event : new String[] { "Mkdir " + dir, "Upload " + a, "Append " + a, "Download " + a,
				"Rename " + a + " " + b, "Delete " + b, "Rmdir " + dir }) {
			// For example, Rename /target/files/a.txt /target/files/b.txt must appear as
			// onRenameStart alice /target/files/a.txt /target/files/b.txt and as the matching
			// onRenameEnd.
			assertTrue(event, calls.contains("on" + event.replaceFirst(" ", "Start alice ")));
			assertTrue(event, calls.contains("on" + event.replaceFirst(" ", "End alice ")));
		}
		// The MKD reply code, 257, reaches afterCommand through the copied CallbackReply.
		assertTrue(calls.contains("afterCommand alice MKD " + dir + " 257"));
	}

	@Test
	public void uploadWithoutWritePermission() throws Exception {
		assertTrue(ftp.login("reader", "pw"));
		assertFalse(ftp.storeFile("/target/denied.txt", new ByteArrayInputStream("x".getBytes())));
		// reader has no WritePermission, so the server itself refuses STOR with 550, without any
		// callback veto.
		assertEquals(550, ftp.getReplyCode());
	}

	@Test
	public void startReplies() throws Exception {
		assertTrue(ftp.login("alice", "pw"));
		// A 450 from onMkdirStart goes to the client in place of the MKD reply, and the directory
		// is not created.
		startReply.setCode(450);
		startReply.setMessage("busy");
		assertFalse(ftp.makeDirectory("/target/busy"));
		assertEquals(450, ftp.getReplyCode());
		assertFalse(new File("target/busy").exists());
		// A 421 makes the ftplet disconnect, so the client sees the connection close during MKD,
		// and the directory is still absent.
		startReply.setCode(421);
		try {
			ftp.makeDirectory("/target/busy");
			// Reached only if no exception was thrown, and then fails the test.
			assertTrue(false);
		} catch (FTPConnectionClosedException e) {
			assertFalse(new File("target/busy").exists());
		}
		try {
			ftp.noop();
			// Fails the test if the closed connection still answered NOOP.
			assertTrue(false);
		} catch (FTPConnectionClosedException e) {
			// the server closed the connection
		}
	}

}
