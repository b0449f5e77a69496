package ch.e2e.examples.ftpservice;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * FTP user returned by FtpServerCallback.login. Its home, the FTP root, is the directory the server was
 * started in.
 */
public class BridgeUser extends BaseUser {

	public BridgeUser() {
		setHomeDirectory(System.getProperty("user.dir"));
	}

	public void setWritePermission(boolean writePermission) {
		List<Authority> authorities = new ArrayList<Authority>();
		if (writePermission) {
			authorities.add(new WritePermission());
		}
		setAuthorities(authorities);
	}

}
