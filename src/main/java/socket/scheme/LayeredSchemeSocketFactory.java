package socket.scheme;

import java.io.IOException;
import java.net.Socket;

/**
 * LayeredSchemeSocketFactory: 分层方案套接字工厂，在底层套接字上构造分层套接字。
 */
public interface LayeredSchemeSocketFactory extends SchemeSocketFactory {

    /**
     * 在已连接底层套接字的基础上创建分层套接字。
     * 指定的主机和端口仅代表最终连接的终点。
     */
    public Socket createLayeredSocket(
        final Socket socket,
        final String target,
        final int port,
        final boolean autoClose
    ) throws	IOException;
}
