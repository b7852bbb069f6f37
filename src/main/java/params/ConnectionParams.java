package params;

/**
 * 连接参数：套接字工厂在创建和连接套接字时传递的参数集合。
 */
public interface ConnectionParams {
}
