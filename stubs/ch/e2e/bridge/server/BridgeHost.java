// Stand-in for the host that loads the service: it knows one account (args[0], args[1]), prints each
// callback call, starts FtpService through initialize and stops it with shutDown after Enter.
package ch.e2e.bridge.server;

import ch.e2e.examples.ftpservice.BridgeUser;
import ch.e2e.examples.ftpservice.CallbackReply;
import ch.e2e.examples.ftpservice.FtpServerCallback;
import ch.e2e.examples.ftpservice.FtpService;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class BridgeHost {

	public static void main(final String[] args) throws IOException {
		FtpServerCallback callback = (FtpServerCallback) Proxy.newProxyInstance(BridgeHost.class.getClassLoader(),
				new Class<?>[] { FtpServerCallback.class }, new InvocationHandler() {

					@Override
					public Object invoke(Object proxy, Method method, Object[] arguments) {
						System.out.println(method.getName() + Arrays.toString(arguments));
						if (method.getName().equals("doesExists")) {
							return args[0].equals(arguments[0]);
						}
						if (method.getName().equals("login")) {
							if (!args[0].equals(arguments[0]) || !args[1].equals(arguments[1])) {
								return null;
							}
							BridgeUser user = new BridgeUser();
							user.setName(args[0]);
							user.setPassword(args[1]);
							user.setWritePermission(true);
							return user;
						}
						return new CallbackReply();
					}
				});
		FtpService service = new FtpService();
		service.initialize(callback);
		System.in.read();
		service.shutDown();
	}

}
