package com.game.game.sdk.plugin;

import com.game.game.sdk.GamePluginFactory;
import com.game.game.sdk.GameUser;
import com.game.game.sdk.GameUserExtraData;

public class IronManUser {
    private static IronManUser instance;
    private GameUser userPlugin;

    private IronManUser(){

    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static IronManUser getInstance(){
        if (instance == null){
            instance = new IronManUser();
        }
        return instance;
    }
    /**
     * 方法名：init()
     * 参  数：
     * 引  用：
     * 说  明：初始化游戏用户插件
     */
    public void init(){
        // 1 = user plugin type
        userPlugin = (GameUser) GamePluginFactory.getInstance().initPlugin(1);
        // The user plugin is initialised right after creation, which IronManPay.init does not do
        // for the pay plugin.
        userPlugin.init();
    }

    /**
     * 方法名：isSupport()
     * 参  数：
     * 引  用：
     * 说  明：用户插件中是否实现某方法
     */
    public boolean isSupport(String methodName){
        // Always false until init() has assigned the plugin.
        if (userPlugin == null){
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }

    /**
     * 方法名：login()
     * 参  数：
     * 引  用：
     * 说  明：用户登录
     */
    public void login(){
        // This and every later method silently do nothing until init() has run.
        if (userPlugin == null){
            return;
        }
        userPlugin.login();
    }

    /**
     * Passes the data string unchanged to loginCustom instead of the default login.
     */
    public void login(String data){
        if (userPlugin == null){
            return;
        }
        userPlugin.loginCustom(data);
    }

    /**
     * 方法名：switchLogin()
     * 参  数：
     * 引  用：
     * 说  明：切换用户
     */
    public void switchLogin(){
        if (userPlugin == null){
            return;
        }
        userPlugin.switchLogin();
    }

    /**
     * 方法名：submitExtraData()
     * 参  数：
     * 引  用：
     * 说  明：角色信息上报
     */
    public void submitExtraData(GameUserExtraData extraData){
        // Role data reported before init() is dropped, not queued.
        if (userPlugin == null){
            return;
        }
        userPlugin.submitExtraData(extraData);
    }

    /**
     * 方法名：postGiftCode()
     * 参  数：
     * 引  用：
     * 说  明：输入礼品码
     */
    public void postGiftCode(String giftCode){
        if (userPlugin == null){
            return;
        }
        userPlugin.postGiftCode(giftCode);
    }

    /**
     * 方法名：logout()
     * 参  数：
     * 引  用：
     * 说  明：登出
     */
    public void logout(){
        if (userPlugin == null){
            return;
        }
        userPlugin.logout();
    }

    /**
     * 方法名：showAccountCenter()
     * 参  数：
     * 引  用：
     * 说  明：展示用户中心
     */
    public void showAccountCenter(){
        if (userPlugin == null){
            return;
        }
        userPlugin.showAccountCenter();
    }

    /**
     * 方法名：exit()
     * 参  数：
     * 引  用：
     * 说  明：退出
     */
    public void exit(){
        if (userPlugin == null){
            return;
        }
        userPlugin.exit();
    }

}
