/*
 * Adapts a LayeredPlainSocketFactory to ParamsSchemeSocketFactory: the superclass handles plain
 * socket calls, and createLayeredSocket forwards to the same factory.
 */
package socket.scheme;

import java.io.IOException;
import java.net.Socket;

import params.ConnectionParams;

/**
 * 将 LayeredPlainSocketFactory 适配为 ParamsSchemeSocketFactory。
 */
class LayeredPlainSocketFactoryAdapter extends
        PlainSocketFactoryAdapter implements ParamsSchemeSocketFactory {

    private final LayeredPlainSocketFactory	layeredPlainFactory;


    LayeredPlainSocketFactoryAdapter(LayeredPlainSocketFactory factory) {
        super(factory);
        this.layeredPlainFactory = factory;
    }

    public Socket createLayeredSocket(
            final Socket socket,
            final String target,
            final int port,
            final ConnectionParams params) throws IOException {
        // Connection params are dropped and autoClose is always true, so closing the layered
        // socket also closes the underlying one.
        return this.layeredPlainFactory.createLayeredSocket(
                socket, target, port, true);
    }
}
