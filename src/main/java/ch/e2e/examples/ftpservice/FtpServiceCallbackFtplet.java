/*
 * Bridges Apache FtpServer ftplet events to the FtpServerCallback and turns each CallbackReply
 * that comes back into an FtpletResult through result. Each handler takes the session's BridgeUser
 * and, for file events, the argument resolved to a path from the FTP root. beforeCommand and
 * afterCommand go to the callback first and only then to DefaultFtplet, which dispatches by
 * command to the Start and End handlers here and, after PASS, to onLogin. Rename Start and End
 * share the source path through a session attribute, so onRenameStart must run before onRenameEnd
 * of the same RNTO.
 */
package ch.e2e.examples.ftpservice;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;

/**
 * Ftplet that hands the connection, command and file events to the FtpServerCallback, with paths as the
 * user sees them, and answers the client with the CallbackReply that comes back.
 */
public class FtpServiceCallbackFtplet extends DefaultFtplet {

	// RNTO clears the RNFR file before the End event, so the Start keeps its path here.
	private static final String RENAME_FROM = "FtpServiceCallbackFtplet.renameFrom";

	/**
	 * One callback serves every session; apart from the rename attribute, the ftplet keeps nothing
	 * per session.
	 */
	private final FtpServerCallback callback;

	public FtpServiceCallbackFtplet(FtpServerCallback callback) {
		this.callback = callback;
	}

	@Override
	public FtpletResult onConnect(FtpSession session) throws FtpException, IOException {
		InetSocketAddress client = session.getClientAddress();
		// InetSocketAddress.getHostName may do a reverse DNS lookup, so the callback can wait on
		// name resolution.
		return result(session,
				callback.onConnect(client.getAddress().getHostAddress(), client.getHostName(), client.getPort()));
	}

	@Override
	public FtpletResult onDisconnect(FtpSession session) throws FtpException, IOException {
		InetSocketAddress client = session.getClientAddress();
		return result(session,
				callback.onDisconnect(client.getAddress().getHostAddress(), client.getHostName(), client.getPort()));
	}

	@Override
	public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
		// A nonzero code from the generic callback returns before super, so the command's Start
		// callback is never asked; for example, a 530 for MKD means onMkdirStart does not run.
		FtpletResult result = result(session,
				callback.beforeCommand(user(session), request.getCommand(), request.getArgument()));
		return result == FtpletResult.DEFAULT ? super.beforeCommand(session, request) : result;
	}

	@Override
	public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply)
			throws FtpException, IOException {
		// The server's reply is copied into a fresh CallbackReply, so the callback sees, for
		// example, 257 after MKD, and its changes do not reach the server's reply.
		CallbackReply callbackReply = new CallbackReply();
		callbackReply.setCode(reply.getCode());
		callbackReply.setMessage(reply.getMessage());
		FtpletResult result = result(session,
				callback.afterCommand(user(session), request.getCommand(), request.getArgument(), callbackReply));
		// the command has run, so its End event follows in any case
		FtpletResult end = super.afterCommand(session, request, reply);
		// A nonzero callback code wins over the End result, so a 421 here disconnects even if the
		// End callback returned 0.
		return result == FtpletResult.DEFAULT ? end : result;
	}

	@Override
	public FtpletResult onLogin(FtpSession session, FtpRequest request) throws FtpException, IOException {
		// called after every PASS, failed ones too
		return session.isLoggedIn() ? result(session, callback.onLogin(user(session))) : FtpletResult.DEFAULT;
	}

	@Override
	public FtpletResult onAppendStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onAppendStart(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onAppendEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onAppendEnd(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onDeleteStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onDeleteStart(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onDeleteEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onDeleteEnd(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onDownloadStart(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onDownloadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onDownloadEnd(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onMkdirStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onMkdirStart(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onMkdirEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onMkdirEnd(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onRmdirStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onRmdirStart(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onRmdirEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onRmdirEnd(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onUploadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onUploadStart(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onUploadEnd(user(session), path(session, request)));
	}

	@Override
	public FtpletResult onRenameStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
		// getRenameFrom holds the file named by the preceding RNFR; without one, the callback gets
		// null as the source.
		FtpFile renameFromFile = session.getRenameFrom();
		String renameFrom = renameFromFile == null ? null : renameFromFile.getAbsolutePath();
		// Each RNTO overwrites the attribute, so End reads the source of the same rename: RNFR
		// /target/files/a.txt then RNTO /target/files/b.txt gives Start and End both
		// (/target/files/a.txt, /target/files/b.txt).
		session.setAttribute(RENAME_FROM, renameFrom);
		return result(session, callback.onRenameStart(user(session), renameFrom, path(session, request)));
	}

	@Override
	public FtpletResult onRenameEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
		return result(session, callback.onRenameEnd(user(session), (String) session.getAttribute(RENAME_FROM),
				path(session, request)));
	}

	/**
	 * A null user casts to null, so before login the callback gets null as the user; any User that
	 * is not a BridgeUser would throw ClassCastException.
	 */
	private BridgeUser user(FtpSession session) {
		return (BridgeUser) session.getUser();
	}

	/**
	 * Resolves the argument against the session's current directory and returns the path as the
	 * user sees it, rooted at the FTP home. For example, current directory /target and argument
	 * files/a.txt give /target/files/a.txt; a command without an argument gives null.
	 */
	private String path(FtpSession session, FtpRequest request) throws FtpException {
		return request.hasArgument() ? session.getFileSystemView().getFile(request.getArgument()).getAbsolutePath()
				: null;
	}

	/**
	 * Code 0 lets the server go on; any other code is written to the client in place of the server's reply
	 * and skips the command, and 421 also closes the connection.
	 */
	private FtpletResult result(FtpSession session, CallbackReply reply) throws FtpException {
		if (reply.getCode() == 0) {
			return FtpletResult.DEFAULT;
		}
		session.write(new DefaultFtpReply(reply.getCode(), reply.getMessage()));
		return reply.getCode() == FtpReply.REPLY_421_SERVICE_NOT_AVAILABLE_CLOSING_CONTROL_CONNECTION
				? FtpletResult.DISCONNECT : FtpletResult.SKIP;
	}

}
