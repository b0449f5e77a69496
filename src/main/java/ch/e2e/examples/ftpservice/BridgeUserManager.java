/*
 * Authenticates FTP logins through the FtpServerCallback. authenticate accepts only
 * username-and-password logins and asks doesExist, which forwards to the callback's doesExists;
 * only for a known name does it call the callback's login, whose BridgeUser becomes the session's
 * user. Any other login kind, an unknown name or a null user ends in
 * AuthenticationFailedException.
 */
package ch.e2e.examples.ftpservice;

import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.AbstractUserManager;

/**
 * User manager that asks the FtpServerCallback. The callback knows users only at login, so none can be
 * looked up, listed, saved or deleted.
 */
public class BridgeUserManager extends AbstractUserManager {

	private final FtpServerCallback callback;

	public BridgeUserManager(FtpServerCallback callback) {
		this.callback = callback;
	}

	@Override
	public User authenticate(Authentication authentication) throws AuthenticationFailedException {
		if (authentication instanceof UsernamePasswordAuthentication) {
			UsernamePasswordAuthentication login = (UsernamePasswordAuthentication) authentication;
			// Asking doesExist first means an unknown name never reaches the callback's login.
			if (doesExist(login.getUsername())) {
				BridgeUser user = callback.login(login.getUsername(), login.getPassword());
				if (user != null) {
					return user;
				}
			}
		}
		// Every kind of failure gives the same exception and message, so an unknown name and a
		// wrong password cannot be told apart from it.
		throw new AuthenticationFailedException("Authentication failed");
	}

	@Override
	public boolean doesExist(String username) {
		return callback.doesExists(username);
	}

	@Override
	public User getUserByName(String username) {
		return null;
	}

	@Override
	public String[] getAllUserNames() {
		return new String[0];
	}

	@Override
	public void delete(String username) throws FtpException {
		throw new FtpException("Users are managed by the callback");
	}

	@Override
	public void save(User user) throws FtpException {
		throw new FtpException("Users are managed by the callback");
	}

}
