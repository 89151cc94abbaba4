package com.game.game.sdk.plugin;

import com.game.game.sdk.GamePay;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GamePluginFactory;

public class IronManPay {
    private static IronManPay instance;
    private GamePay payPlugin;

    private IronManPay(){

    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static IronManPay getInstance(){
        if (instance == null){
            instance = new IronManPay();
        }
        return instance;
    }

    /**
     * 方法名：init()
     * 参  数：
     * 引  用：
     * 说  明：初始化游戏支付插件
     */
    public void init(){
        // 2 = pay plugin type
        payPlugin = (GamePay) GamePluginFactory.getInstance().initPlugin(2);
    }

    /**
     * 方法名：isSupport()
     * 参  数：
     * 引  用：
     * 说  明：支付插件中是否实现某个方法
     */
    public boolean isSupport(String methodName){
        // Always false until init() has assigned the plugin.
        if (payPlugin == null){
            return false;
        }
        return payPlugin.isSupportMethod(methodName);
    }

    /**
     * 方法名：pay()
     * 参  数：
     * 引  用：
     * 说  明：支付功能
     */
    public void pay(GamePayParams payParams){
        // Before init() runs, payment requests are dropped here without any error.
        if (payPlugin == null){
            return;
        }
        payPlugin.pay(payParams);
    }
}
