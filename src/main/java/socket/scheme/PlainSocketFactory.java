package socket.scheme;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import params.ConnectionParams;

/**
 * 用于创建 java.net.Socket 对象的工厂。
 */
public interface PlainSocketFactory {

    /**
     * 检查给定套接字的连接是否安全。
     * Param：socket:检查的套接字。
     * Return：连接是否安全
     */
    boolean isSecure(Socket socket);

    /**
     * 创建一个新套接字。
     */
    Socket createSocket() throws IOException;

    /**
     * 将套接字与远程主机连接。
     * 	 *@param socket		要连接的套接字。
     * 	 *@param host		要连接的远程主机名。
     * 	 *@param port		远程主机连接的端口。
     * 	 *@param localAddress	本地绑定地址，可以为null。
     * 	 *@param localPort		本地绑定端口，无本地地址时为0。
     * 	 *@param params		连接参数
     * 	 *
     * 	 *@return	已连接的套接字。
     */
    Socket connectSocket(
      final Socket socket,
      final String host,
      final int port,
      final InetAddress localAddress,
      final int localPort,
      final ConnectionParams params) throws IOException;
}
