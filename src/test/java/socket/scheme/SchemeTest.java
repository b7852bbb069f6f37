/*
 * Tests how Scheme lower-cases its name, checks and defaults its port, defines equality, and keeps
 * or wraps each kind of socket factory. Every factory is a dynamic proxy from factory. The proxy
 * logs each call except equals, hashCode and isSecure into the shared calls list, as the method
 * name followed by its arguments, and returns the one shared socket. The adapter tests then
 * compare calls with the exact delegated sequence. JUnit 4 builds a fresh instance per test, so
 * calls starts empty every time.
 */
package socket.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import params.ConnectionParams;

public class SchemeTest {
    private final List<List<Object>> calls = new ArrayList<>();
    /**
     * An unconnected Socket used only as a marker: every logged proxy call returns it, so
     * assertSame shows a result came from the wrapped factory.
     */
    private final Socket socket = new Socket();
    /**
     * An empty ConnectionParams, passed in so the expected call lists show whether each adapter
     * hands it on or drops it.
     */
    private final ConnectionParams params = new ConnectionParams() {
    };

    /** A factory of the given kind that records each call as its name and arguments. */
    private <T> T factory(Class<T> kind) {
        // Identity equals and hashCode let a test check that a wrapper equals and hashes like the
        // proxy it wraps. isSecure answers true without being logged, so it can pass through and
        // add nothing to calls.
        return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] {kind}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "isSecure":
                    return true;
                default:
                    // args is null, not empty, for a no-argument method. ArrayList and
                    // Arrays.asList are used because List.of rejects nulls, and a null local
                    // address is recorded this way.
                    List<Object> call = new ArrayList<>(List.of(method.getName()));
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    calls.add(call);
                    return socket;
            }
        }));
    }

    @Test
    public void plainSchemeNamesPortsAndWrapsItsFactory() {
        PlainSocketFactory plain = factory(PlainSocketFactory.class);
        Scheme scheme = new Scheme("HTTP", plain, 80);
        // HTTP becomes http and toString joins name and port; 0 and -1 both fall back to the
        // default 80, while 8080 is kept.
        assertEquals("http", scheme.getName());
        assertEquals("http:80", scheme.toString());
        assertFalse(scheme.isLayered());
        assertEquals(80, scheme.resolvePort(0));
        assertEquals(80, scheme.resolvePort(-1));
        assertEquals(8080, scheme.resolvePort(8080));
        assertTrue(scheme.getSocketFactory() instanceof PlainSocketFactoryAdapter);
        // assertEquals calls equals on its first argument, so this tests the adapter's equals
        // against the proxy. The next line checks that the adapter's hash matches the proxy's
        // identity hash.
        assertEquals(scheme.getSocketFactory(), plain);
        assertEquals(plain.hashCode(), scheme.getSocketFactory().hashCode());
    }

    @Test
    public void nameIsLowerCasedWhateverTheDefaultLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("https", new Scheme("HTTPS", 443, factory(SchemeSocketFactory.class)).getName());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void badPortsNamesAndFactoriesAreRefused() {
        SchemeSocketFactory factory = factory(SchemeSocketFactory.class);
        PlainSocketFactory plain = factory(PlainSocketFactory.class);
        // Both constructors refuse ports outside 1 to 65535, and the last two lines show both
        // bounds accepted. A null name or factory gives IllegalArgumentException with a message
        // naming it.
        assertEquals("Port is invalid", assertThrows(IllegalArgumentException.class, () -> new Scheme("http", 0, factory)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> new Scheme("http", 65536, factory));
        assertThrows(IllegalArgumentException.class, () -> new Scheme("http", plain, 0));
        assertThrows(IllegalArgumentException.class, () -> new Scheme("http", plain, 65536));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> new Scheme(null, 80, factory)).getMessage().contains("Scheme name"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> new Scheme("http", 80, null)).getMessage().contains("Socket factory"));
        assertThrows(IllegalArgumentException.class, () -> new Scheme("http", (PlainSocketFactory) null, 80));
        assertEquals(65535, new Scheme("http", 65535, factory).getPort());
        assertEquals(1, new Scheme("http", plain, 1).getPort());
    }

    @Test
    public void factoryKindsAreToldApart() {
        // A ParamsSchemeSocketFactory is stored unwrapped and counts as layered. The two layered
        // kinds below are wrapped in their adapters. A bare SchemeSocketFactory is stored
        // unwrapped and is not layered.
        ParamsSchemeSocketFactory params = factory(ParamsSchemeSocketFactory.class);
        Scheme asIs = new Scheme("https", 443, params);
        assertSame(params, asIs.getSocketFactory());
        assertTrue(asIs.isLayered());

        Scheme layered = new Scheme("https", 443, factory(LayeredSchemeSocketFactory.class));
        assertTrue(layered.getSocketFactory() instanceof LayeredSchemeSocketFactoryAdapter);
        assertTrue(layered.isLayered());

        Scheme layeredPlain = new Scheme("https", factory(LayeredPlainSocketFactory.class), 443);
        assertTrue(layeredPlain.getSocketFactory() instanceof LayeredPlainSocketFactoryAdapter);
        assertTrue(layeredPlain.isLayered());

        SchemeSocketFactory plain = factory(SchemeSocketFactory.class);
        assertSame(plain, new Scheme("http", 80, plain).getSocketFactory());
        assertFalse(new Scheme("http", 80, plain).isLayered());
    }

    @Test
    public void equalityAndHashTakeNamePortAndLayeredAlone() {
        // Name case, constructor and factory instance don't matter, but layeredness does, both in
        // equals and, for these two, in the hash. A string matching toString is not equal.
        Scheme a = new Scheme("HTTP", 80, factory(SchemeSocketFactory.class));
        Scheme b = new Scheme("http", factory(PlainSocketFactory.class), 80);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new Scheme("http", 8080, factory(SchemeSocketFactory.class)));
        assertNotEquals(a, new Scheme("https", 80, factory(SchemeSocketFactory.class)));
        assertNotEquals(a, new Scheme("http", 80, factory(LayeredSchemeSocketFactory.class)));
        assertNotEquals(a.hashCode(), new Scheme("http", 80, factory(LayeredSchemeSocketFactory.class)).hashCode());
        assertNotEquals(a, "http:80");
    }

    @Test
    public void plainAdaptersSplitAddressesAndPassCallsOn() throws IOException {
        LayeredPlainSocketFactory plain = factory(LayeredPlainSocketFactory.class);
        ParamsSchemeSocketFactory adapter = (ParamsSchemeSocketFactory) new Scheme("https", plain, 443).getSocketFactory();
        InetSocketAddress remote = InetSocketAddress.createUnresolved("example.org", 443);
        InetAddress loopback = InetAddress.getLoopbackAddress();

        // The plain adapter calls createSocket with no arguments and splits each InetSocketAddress
        // into host or address plus port. It turns a null local address into null and 0, and for
        // createLayeredSocket records true where params stood. The list must match in full and in
        // order.
        assertSame(socket, adapter.createSocket(params));
        assertSame(socket, adapter.connectSocket(socket, remote, new InetSocketAddress(loopback, 5000), params));
        adapter.connectSocket(socket, remote, null, params);
        adapter.createLayeredSocket(socket, "example.org", 443, params);
        assertTrue(adapter.isSecure(socket));
        assertEquals(List.of(
                List.of("createSocket"),
                List.of("connectSocket", socket, "example.org", 443, loopback, 5000, params),
                Arrays.asList("connectSocket", socket, "example.org", 443, null, 0, params),
                List.of("createLayeredSocket", socket, "example.org", 443, true)), calls);
    }

    @Test
    public void layeredAdapterPassesCallsOn() throws IOException {
        // This adapter passes createSocket's params and connectSocket's addresses on whole; only
        // createLayeredSocket is again recorded with true in place of params.
        ParamsSchemeSocketFactory adapter = (ParamsSchemeSocketFactory)
                new Scheme("https", 443, factory(LayeredSchemeSocketFactory.class)).getSocketFactory();
        InetSocketAddress remote = InetSocketAddress.createUnresolved("example.org", 443);
        adapter.createSocket(params);
        adapter.connectSocket(socket, remote, null, params);
        adapter.createLayeredSocket(socket, "example.org", 443, params);
        assertTrue(adapter.isSecure(socket));
        assertEquals(List.of(
                List.of("createSocket", params),
                Arrays.asList("connectSocket", socket, remote, null, params),
                List.of("createLayeredSocket", socket, "example.org", 443, true)), calls);
    }
}
