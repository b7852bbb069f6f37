package socket.scheme;

import java.io.IOException;
import java.net.Socket;

/**
 * 分层明文套接字工厂。
 */
public interface LayeredPlainSocketFactory extends PlainSocketFactory {

    /**
     * 在已连接底层套接字的基础上创建分层套接字。
     * 指定的主机和端口仅代表最终连接的终点。
     * param socket:已打开的底层套接字
     * param target:目标主机名。
     * param port:目标端口。
     * param autoClose:一个标志，指示在关闭此套接字时是否应关闭底层套接字。
     * return 分层套接字。
     */
    Socket createLayeredSocket(
        final Socket socket,
        final String target,
        final int port,
        final boolean autoClose
    ) throws IOException;

}
