/*
 * Immutable description of a connection scheme: a lower-cased name, a default port and a socket
 * factory. Both constructors check their arguments and set the layered flag from the factory's
 * type. Layered and plain factories are wrapped in adapters, so getSocketFactory returns a factory
 * that works through the SchemeSocketFactory interface.
 */
package socket.scheme;

import java.util.Locale;

import util.Checks;
import util.HashCodes;

public final class Scheme {

    private final String schemeName;
    private final int defaultPort;
    private final boolean layered;
    private final SchemeSocketFactory socketFactory;

    private String cachedString;

    public Scheme(
        final String name,
        final int port,
        final SchemeSocketFactory factory
    ) {
        super();
        Checks.notNull(name, "Scheme name");
        // Default port must be in 1–65535.
        Checks.check(port > 0 && port <= 0xffff, "Port is invalid");
        Checks.notNull(factory, "Socket factory");
        // A fixed locale keeps "HTTP" as "http" whatever the device's default locale is.
        this.schemeName = name.toLowerCase(Locale.ENGLISH);
        this.defaultPort = port;
        // ParamsSchemeSocketFactory is tested first, so a factory that implements both layered
        // interfaces is used unwrapped.
        if (factory instanceof ParamsSchemeSocketFactory) {
            this.layered = true;
            this.socketFactory = factory;
        } else if (factory instanceof LayeredSchemeSocketFactory) {
            this.layered = true;
            this.socketFactory = new LayeredSchemeSocketFactoryAdapter(
                    (LayeredSchemeSocketFactory) factory);
        } else {
            this.layered = false;
            this.socketFactory = factory;
        }
    }

    public Scheme(
        final String name,
        final PlainSocketFactory factory,
        final int port
    ) {
        super();
        Checks.notNull(name, "Scheme name");
        Checks.notNull(factory, "Socket factory");
        Checks.check(port > 0 && port <= 0xffff, "Port is invalid");
        this.schemeName = name.toLowerCase(Locale.ENGLISH);
        // Plain factories are always wrapped; the layered kind gets an adapter that also offers
        // createLayeredSocket.
        if (factory instanceof LayeredPlainSocketFactory) {
            this.socketFactory = new LayeredPlainSocketFactoryAdapter(
                    (LayeredPlainSocketFactory)factory);
            this.layered = true;
        } else {
            this.socketFactory = new PlainSocketFactoryAdapter(factory);
            this.layered = false;
        }
        this.defaultPort = port;
    }

    public final int getPort() {
        return this.defaultPort;
    }

    public final String getName() {
        return this.schemeName;
    }

    public final SchemeSocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public final boolean isLayered() {
        return this.layered;
    }

    public final int resolvePort(final int port) {
        // Zero or negative means not given: with default 80, resolvePort(-1) gives 80 and
        // resolvePort(8080) gives 8080.
        return port <= 0 ? this.defaultPort : port;
    }

    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The factory is not compared, so schemes with equal name, port and layering are equal
        // even when their factories differ.
        if (obj instanceof Scheme) {
            Scheme s = (Scheme)obj;
            return this.schemeName.equals(s.schemeName)
                && this.defaultPort == s.defaultPort
                && this.layered == s.layered;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Built from the same three fields equals compares, so equal schemes share a hash.
        int hash = 17;
        hash = HashCodes.combineInt(hash, this.defaultPort);
        hash = HashCodes.combineObject(hash, this.schemeName);
        hash = HashCodes.combineBoolean(hash, this.layered);
        return hash;
    }

    public final String toString() {

        // Built on first use; the fields it reads are final, so the cached "name:port" text stays
        // correct.
        if (this.cachedString == null) {
            this.cachedString = this.schemeName + ':'
                + Integer.toString(this.defaultPort);
        }

        return this.cachedString;
    }
}
