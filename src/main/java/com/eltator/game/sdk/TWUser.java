package com.eltator.game.sdk;

/**
 * 使用接口
 *
 */
@Deprecated
public interface TWUser extends TWPlugin {

    /**
     * Same value as TWConstants.PLUGIN_TYPE_USER.
     */
    public final static int PLUGIN_TYPE = 1;


    /**
     * 登录
     */
    void login();

    /**
     * 切换登陆
     */
    void switchLogin();

    //登出
    void logout();

    /**
     * 退出接口。
     */
    void exit();


    /**
     * 自定义登录方法，各个渠道自行实现逻辑，具体参数查阅接入文档对应平台具体说明
     * 如小米可以传入google的id字符串，具体参数格式，参照google文档
     *
     * @param parem 登陆申请参数，一般以json字符串
     */
    void loginCustom(String parem);

    /**
     * 提交游戏登录之后的更多数据
     */
    void submitExtraData(TWUserExtraData data);

    /**
     * 实名制注册接口
     */
    void realNameRegister();

    /**
     * 查询防止沉迷接口防沉迷
     */
    void queryAntiAddiction();

    /**
     * 如果需要sdk自己显示游戏中心才需要调用此接口
     */
    boolean showAccountCenter();

    /**
     * 启动游戏中心接口
     *
     * @param params ,一般的为""就行了
     */
    void startGameCenter(String params);

    /**
     * TW游戏礼包接口
     *
     * @param giftId
     */
    void postGiftCode(String giftId);

    /**
     * 显示协议弹窗
     */
    void showAgreementDialog();


}
