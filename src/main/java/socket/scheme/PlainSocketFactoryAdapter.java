/*
 * Adapts a PlainSocketFactory to SchemeSocketFactory. Address-based connect calls are turned into
 * host, port and local-binding arguments, and equality and hashing follow the wrapped factory.
 */
package socket.scheme;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import params.ConnectionParams;

/**
 * 将 PlainSocketFactory 适配为 SchemeSocketFactory。
 */
class PlainSocketFactoryAdapter implements SchemeSocketFactory {

    private final PlainSocketFactory	plainFactory;

    /**
     * packaged visible 用于扩展。
     *
     * @param factory	实际工厂
     */
    PlainSocketFactoryAdapter(final PlainSocketFactory factory) {
        super();
        this.plainFactory = factory;
    }

    public boolean isSecure(Socket sock) {
        return this.plainFactory.isSecure(sock);
    }

    public Socket createSocket(final ConnectionParams params)
            throws IOException {

        // The params are not passed on, since the plain factory's createSocket takes none.
        return this.plainFactory.createSocket();
    }

    @Override
    public boolean equals(final Object obj) {
        boolean equal = false;
        if (obj == null) {
            equal = false;
        } else if (this == obj)
            equal = true;
        else if (obj instanceof PlainSocketFactoryAdapter) {
            // Two adapters are equal when their wrapped factories are equal.
            equal = this.plainFactory.equals(
                    ((PlainSocketFactoryAdapter) obj).plainFactory);
        } else {
            // An adapter also equals its bare wrapped factory: new
            // PlainSocketFactoryAdapter(f).equals(f) is true when f.equals(f).
            equal = this.plainFactory.equals(obj);
        }
        return equal;
    }

    public Socket connectSocket(
            final Socket s,
            final InetSocketAddress remoteAddress,
            final InetSocketAddress localAddress,
            final ConnectionParams params) throws IOException {

        // getHostName can trigger a reverse DNS lookup when the address was built from an IP only.
        final String host = remoteAddress.getHostName();
        final int port = remoteAddress.getPort();
        final InetAddress local;
        final int localport;
        // With no local address, null and port 0 are passed, as PlainSocketFactory expects for no
        // local binding.
        if (localAddress != null) {
            local = localAddress.getAddress();
            localport = localAddress.getPort();
        } else {
            local = null;
            localport = 0;
        }

        return this.plainFactory.connectSocket(
                s, host, port, local, localport, params );
    }

    @Override
    public int hashCode() {
        // Uses the wrapped factory's hash, matching equals.
        return this.plainFactory.hashCode();
    }

}
