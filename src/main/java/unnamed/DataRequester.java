package unnamed;

/**
 * 请求数据的接口
 *
 */
public interface DataRequester {
    /**
     * 发送请求
     */
    void request();

    /**
     * 接收服务器返回的数据包
     */
    void receive(Packet packet);
}
