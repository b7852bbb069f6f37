/*
 * Adapts a LayeredSchemeSocketFactory to ParamsSchemeSocketFactory by forwarding each call to the
 * wrapped factory. Scheme uses it to wrap such factories.
 */
package socket.scheme;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import params.ConnectionParams;

/**
 * 将 LayeredSchemeSocketFactory 适配为 ParamsSchemeSocketFactory。
 */
class LayeredSchemeSocketFactoryAdapter implements ParamsSchemeSocketFactory {
    private final LayeredSchemeSocketFactory layeredFactory;

    LayeredSchemeSocketFactoryAdapter(final LayeredSchemeSocketFactory factory) {
    	super();
		this.layeredFactory = factory;
	}

	public boolean isSecure(Socket sock) {
		return this.layeredFactory.isSecure(sock);
	}

	public Socket createSocket(ConnectionParams params) throws IOException {
		return this.layeredFactory.createSocket(params);
	}

	public Socket createLayeredSocket(
			final Socket sock,
			final String target,
			final int port,
			final ConnectionParams params) throws IOException {
		// The params-based signature is mapped to the boolean one. Params are ignored and
		// autoClose is true, so closing the layered socket closes the socket it wraps.
		return this.layeredFactory.createLayeredSocket(sock, target, port, true);
	}

	public Socket connectSocket(
			final Socket sock,
			final InetSocketAddress remoteAddress,
			final InetSocketAddress localAddress,
			final ConnectionParams params) throws IOException {
		// Forwarded unchanged, including a null localAddress.
		return this.layeredFactory.connectSocket(
		        sock, remoteAddress, localAddress, params);
	}

}
