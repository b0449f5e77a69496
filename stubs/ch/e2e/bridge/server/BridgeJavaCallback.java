// Stand-in for the host's API: the callback type a hosted service is handed.
package ch.e2e.bridge.server;

public interface BridgeJavaCallback {
}
