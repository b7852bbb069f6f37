package socket.scheme;

import java.io.IOException;
import java.net.Socket;

import params.ConnectionParams;

/**
 * 可根据连接参数创建分层套接字的方案套接字工厂。
 */
public interface ParamsSchemeSocketFactory extends SchemeSocketFactory {
    /**
     * 在已连接底层套接字的基础上创建分层套接字。
     * 指定的主机和端口仅代表最终连接的终点。
     * param socket:已打开的底层套接字
     * param target:目标主机名。
     * param port:目标端口。
     * param params:连接参数。
     * return 分层套接字。
     */
    Socket createLayeredSocket(
        final Socket socket,
        final String target,
        final int port,
        final ConnectionParams params)
        throws IOException;
}
