package socket.scheme;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import params.ConnectionParams;

/**
 * 用于创建 java.net.Socket 对象的工厂。
 */
public interface SchemeSocketFactory {

    /**
     * 检查给定套接字的连接是否安全。
     * Param：socket:检查的套接字。
     * Return：连接是否安全
     */
    boolean isSecure(Socket socket);

    /**
     * 按给定的连接参数创建新套接字。
     */
    Socket createSocket(ConnectionParams params) throws IOException;


    /**
     * 将套接字连接到远程地址，可选地绑定本地地址。
     * localAddress 可以为 null。
     * return: 已连接的套接字。
     */
    Socket connectSocket(
            final Socket socket,
            final InetSocketAddress remoteAddress,
            final InetSocketAddress localAddress,
            final ConnectionParams params) throws IOException;

}
