// Stand-in for the host's API: the unchecked failure a service reports to the host.
package ch.e2e.bridge.server;

public class BridgeException extends RuntimeException {

	public BridgeException(Throwable cause) {
		super(cause);
	}
}
