// Stand-in for the host's API: the host starts a service with initialize and stops it with shutDown.
package ch.e2e.bridge.server;

public interface BridgeJavaService<T extends BridgeJavaCallback> {

	void initialize(T callback);

	void shutDown();
}
