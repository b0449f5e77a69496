package ch.e2e.examples.ftpservice;

import ch.e2e.bridge.server.BridgeJavaCallback;

/**
 * Hooks through which the bridge-side implementation drives the FTP server. FtpService hands one
 * instance to both the user manager and the command ftplet. A single implementation therefore
 * answers the account questions (doesExists, login) and also receives the connection, command and
 * file events. Most file operations arrive as a Start and End pair for the same path. Renames
 * carry both the source and the target name. Every event method returns a CallbackReply, and
 * afterCommand also receives the reply produced for the command. In the sample implementation in
 * FtpService.main, login returns null for rejected credentials and a filled BridgeUser, including
 * its write permission, on success.
 */
public interface FtpServerCallback extends BridgeJavaCallback {

	/**
	 * Callback event fired for each ftp command. Command and argument are split up. Fired before execution of
	 * command.
	 * 
	 * @param command the ftp command
	 * @param argument the argument for the command
	 * @return a CallbackReply for the callback
	 */
	CallbackReply beforeCommand(BridgeUser user, String command, String argument);

	/**
	 * Callback event fired for each ftp command. Command and argument are split up. Also includes the reply
	 * sent to the client. Fired after execution of command.
	 * 
	 * @param command the ftp command
	 * @param argument the argument for the command
	 * @param reply the reply to the client
	 * @return a CallbackReply for the callback
	 */
	CallbackReply afterCommand(BridgeUser user, String command, String argument, CallbackReply reply);

	/**
	 * Check if the user exists.
	 * 
	 * 
	 * @param username the user name
	 * @return true or false
	 */
	boolean doesExists(String username);

	/**
	 * Check if the username and the password are correct.
	 * 
	 * @param username
	 * @param password
	 * @return BridgeUser
	 */
	BridgeUser login(String username, String password);

	/**
	 * onAppendEnd.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onAppendEnd(BridgeUser user, String absolutePath);

	/**
	 * onAppendStart.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onAppendStart(BridgeUser user, String absolutePath);

	/**
	 * onConnect.
	 * 
	 * @param ipAddress String
	 * @param hostname String
	 * @param port int
	 * @return CallbackReply
	 */
	CallbackReply onConnect(String ipAddress, String hostname, int port);

	/**
	 * onDeleteEnd.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onDeleteEnd(BridgeUser user, String absolutePath);

	/**
	 * onDeleteStart.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onDeleteStart(BridgeUser user, String absolutePath);

	/**
	 * onDisconnect.
	 * 
	 * @param ipAddress String
	 * @param hostname String
	 * @param port int
	 * @return CallbackReply
	 */
	CallbackReply onDisconnect(String ipAddress, String hostname, int port);

	/**
	 * onDownloadEnd.
	 * 
	 * @param user BridgeUser
	 * @param downloadFile String
	 * @return CallbackReply
	 */
	CallbackReply onDownloadEnd(BridgeUser user, String downloadFile);

	/**
	 * onDownloadStart.
	 * 
	 * @param user BridgeUser
	 * @param downloadFile String
	 * @return CallbackReply
	 */
	CallbackReply onDownloadStart(BridgeUser user, String downloadFile);

	/**
	 * onLogin.
	 * 
	 * @param user BridgeUser
	 * @return CallbackReply
	 */
	CallbackReply onLogin(BridgeUser user);

	/**
	 * onMkdirEnd.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onMkdirEnd(BridgeUser user, String absolutePath);

	/**
	 * onMkdirStart.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onMkdirStart(BridgeUser user, String absolutePath);

	/**
	 * onRenameEnd.
	 * 
	 * @param user BridgeUser
	 * @param renameFrom String
	 * @param renameTo String
	 * @return CallbackReply
	 */
	CallbackReply onRenameEnd(BridgeUser user, String renameFrom, String renameTo);

	/**
	 * onRenameStart.
	 * 
	 * @param user BridgeUser
	 * @param renameFrom String
	 * @param renameTo String
	 * @return CallbackReply
	 */
	CallbackReply onRenameStart(BridgeUser user, String renameFrom, String renameTo);

	/**
	 * onRmdirEnd.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onRmdirEnd(BridgeUser user, String absolutePath);

	/**
	 * onRmdirStart.
	 * 
	 * @param user BridgeUser
	 * @param absolutePath String
	 * @return CallbackReply
	 */
	CallbackReply onRmdirStart(BridgeUser user, String absolutePath);

	/**
	 * onUploadEnd.
	 * 
	 * @param user BridgeUser
	 * @param uploadFile String
	 * @return CallbackReply
	 */
	CallbackReply onUploadEnd(BridgeUser user, String uploadFile);

	/**
	 * onUploadStart.
	 * 
	 * @param user BridgeUser
	 * @param uploadFile String
	 * @return CallbackReply
	 */
	CallbackReply onUploadStart(BridgeUser user, String uploadFile);

}
