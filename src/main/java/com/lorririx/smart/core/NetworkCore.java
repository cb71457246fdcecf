package com.lorririx.smart.core;

/**
 * Every method here is native, so calling one before the library that provides it is loaded throws
 * UnsatisfiedLinkError. The int each returns comes straight from native code, and this class adds
 * no checks of its own.
 */
public class NetworkCore {

    /**
     * Implemented on the Java side and handed to RegSrvListener, or to ConnectionCreate for a
     * single connection. Native code calls these methods back. ServiceNotify and FriendNotify
     * return an int to that code.
     */
    public static interface ServiceInterface {
        /**
         * 获取配置文件路径（文件系统的绝对路径，非APK assets包中的路径）
         */
        String GetConfigPath();

        /**
         * 获取设备 IP 地址，例如 192.168.1.12
         */
        String GetDevIpStr();

        /**
         * 获取设备子网掩码地址，例如 255.255.255.0
         */
        String GetDevIpMaskStr();

        /**
         * 获取设备 MAC 地址，例如 00:11:22:33:44:55
         */
        String GetDevMacAddr();

        /**
         * 服务端的通知消息回调接口
         * 
         * @param id
         * @param param
         * @param info
         */
        int ServiceNotify(int id, int param, String info);

        /**
         * 局域网小伙伴上下线通知回调接口
         * 
         * @param id
         * @param param
         * @param info
         */
        int FriendNotify(int id, int param, String info);
    }

    /**
     * 注册服务器的控制接口
     * 
     * @param listener
     */
    public native int RegSrvListener(ServiceInterface listener);

    /**
     * 初始化网络模块
     * 
     * @param param
     */
    public native int NetworkInit(String param);

    /**
     * 反初始化网络模块
     */
    public native int NetworkDone();

    /**
     * 确认网络模块是否初始化
     */
    public native int NetworkIsInitialized();

    /**
     * 发送服务器 命令&消息
     * 
     * @param id
     * @param cmdumsg
     */
    public native int ServiceSendCmdUMsg(String id, String cmdumsg);

    /**
     * 连接确认功能
     * 
     * @param id
     * @param param
     */
    public native int ConnectionConfirm(String id, String param);

    /**
     * 域成员查找
     * 
     * @param param
     * @param info
     * @param flag
     */
    public native int FindFriends(String param, String info, int flag);

    /**
     * 取消域成员查找
     */
    public native int FindAbort();

    /**
     * 在本地域中创建一个连接
     * 
     * @param connId
     * @param listener
     */
    public native int ConnectionCreate(String connId, ServiceInterface listener);

    /**
     * 查找本地域中是否包含一个指定标识的连接对象
     * 
     * @param id
     */
    public native int ConnectionFind(String id);

    /**
     * 关闭连接
     * 
     * @param id
     */
    public native int ConnectionClose(String id);

    /**
     * 发送连接 命令&消息
     * 
     * @param connId
     * @param cmdumsg
     */
    public native int ConnectionSendCmdUMsg(String connId, String cmdumsg);

    /**
     * 读取文件夹内容
     * 
     * @param connId
     * @param fileDir
     * @param type
     */
    public native int ConnectionReadDir(String connId, String fileDir, int type);

    /**
     * 拉取文件
     * 
     * @param connId
     * @param strDir
     * @param strFile
     */
    public native int ConnectionPull(String connId, String strDir, String strFile);

    /**
     * 推送文件
     * 
     * @param connId
     * @param strDir
     * @param strFile
     */
    public native int ConnectionPush(String connId, String strDir, String strFile);

    /**
     * 获取共享信息
     * 
     * @param connId
     * @param option
     */
    public native int ConnectionGetSharedInfo(String connId, int option);

    /**
     * 更新共享信息
     * 
     * @param info
     */
    public native int UpdateSharedInfo(String info);

    /**
     * 更新共享路径
     * 
     * @param info
     */
    public native int UpdateSharedPath(String info);

    /**
     * 获取媒体信息
     * 
     * @param connId
     * @param param
     */
    public native int ConnectionGetMediaInfo(String connId, String param);
}
