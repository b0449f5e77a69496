/*
 * Starts an embedded Apache FTP server whose user lookup and command hooks are both backed by one
 * FtpServerCallback. initialize passes the same callback to a BridgeUserManager and to a
 * FtpServiceCallbackFtplet, registers both on a server factory, then creates and starts the server
 * and keeps it in a field. shutDown stops that stored server, so it needs a prior successful
 * initialize. main builds the same wiring around a stub callback so the server can run on its own.
 */
package ch.e2e.examples.ftpservice;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.BridgeJavaService;

import java.util.HashMap;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.Ftplet;

public class FtpService implements BridgeJavaService<FtpServerCallback> {

	private FtpServer server;

	@Override
	public void initialize(FtpServerCallback callback) {

		// create a class that implements user manager
		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.setUserManager(new BridgeUserManager(callback));

		// and add the ftplet as you would do directly in the server factory
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("FtpServiceCallbackFtplet", new FtpServiceCallbackFtplet(callback));
		serverFactory.setFtplets(ftplets);

		try {
			// The server is stored before start, so the field is set even if start then fails.
			server = serverFactory.createServer();
			server.start();
		} catch (FtpException e) {
			// Rethrows the checked FtpException as a BridgeException, so callers of initialize
			// handle failures through the bridge's exception type.
			throw new BridgeException(e);
		}
	}

	public void shutDown() {
		// Uses the server built by initialize; before that call the field is still null.
		server.stop();
	}

	public static void main(String[] args) {

		FtpServerFactory serverFactory = new FtpServerFactory();

		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();

		// Stub callback for standalone runs: a single admin account, with every hook returning a
		// new empty CallbackReply.
		FtpServerCallback callback = new FtpServerCallback() {

			@Override
			public boolean doesExists(String username) {
				// Reports every name as existing, so this check never rejects anyone before the
				// password is tested.
				return true;
			}

			@Override
			public BridgeUser login(String username, String password) {

				BridgeUser loginReply = null;
				// The name is compared ignoring case and the password exactly: "ADMIN"/"admin"
				// passes, "admin"/"Admin" fails.
				if (username.equalsIgnoreCase("admin") && password.equals("admin")) {
					loginReply = new BridgeUser();
					loginReply.setName("admin");
					loginReply.setPassword("admin");
					loginReply.setWritePermission(true);
				}

				// Returns null when the credentials do not match.
				return loginReply;
			}

			@Override
			public CallbackReply beforeCommand(BridgeUser user, String command, String argument) {

				return new CallbackReply();

			}

			@Override
			public CallbackReply afterCommand(BridgeUser user, String command, String argument, CallbackReply reply) {

				return new CallbackReply();

			}

			@Override
			public CallbackReply onConnect(String ipAddress, String hostname, int port) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onDisconnect(String ipAddress, String hostname, int port) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onAppendEnd(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onAppendStart(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onDeleteEnd(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onDeleteStart(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onDownloadEnd(BridgeUser user, String downloadFile) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onDownloadStart(BridgeUser user, String downloadFile) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onLogin(BridgeUser user) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onMkdirEnd(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onMkdirStart(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onRenameEnd(BridgeUser user, String renameFrom, String renameTo) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onRenameStart(BridgeUser user, String renameFrom, String renameTo) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onRmdirEnd(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onRmdirStart(BridgeUser user, String absolutePath) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onUploadEnd(BridgeUser user, String uploadFile) {
				return new CallbackReply();

			}

			@Override
			public CallbackReply onUploadStart(BridgeUser user, String uploadFile) {
				return new CallbackReply();

			}
		};
		// The map key is only the name under which the ftplet is registered, so it may differ from
		// the key used in initialize.
		ftplets.put("MyFtplet", new FtpServiceCallbackFtplet(callback));
		serverFactory.setUserManager(new BridgeUserManager(callback));
		serverFactory.setFtplets(ftplets);

		try {
			FtpServer server = serverFactory.createServer();
			server.start();
		} catch (FtpException e) {
			// Start failures are only printed, so main returns normally without a running server.
			e.printStackTrace();
		}
	}

}
