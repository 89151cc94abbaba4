/*
 * Wraps a Java-WebSocket client whose callbacks only log, so callers subclass it to handle
 * messages and closing. close is overridden to run the library's close on a new thread. That way
 * close returns at once and can be called from inside a callback.
 */
package com.game.mobile.service;

import com.game.mobile.utils.LogUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 支付结果 WebSocket 客户端，默认只记录日志，使用方覆盖 onMessage / onClose 处理
 */
public class GameWebSocketClient extends WebSocketClient {

    public GameWebSocketClient(URI serverUri) {
        // Only the server URI is passed; connecting is left to the caller.
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtil.i("GameWebSocketClient onOpen status = " + handshakedata.getHttpStatus());
    }

    @Override
    public void onMessage(String message) {
        LogUtil.i("GameWebSocketClient onMessage = " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.i("GameWebSocketClient onClose code = " + code + " reason = " + reason + " remote = " + remote);
    }

    /**
     * 在 onMessage（读线程）里直接关闭会让读循环立即结束、断开连接，刚 send 的 ACK 可能还没写出；
     * 放到另一个线程关闭，先发完已排队的消息再走关闭握手
     */
    @Override
    public void close() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Qualifying super with the outer class reaches the library's close; calling
                // close() here would start another thread each time.
                GameWebSocketClient.super.close();
            }
        }).start();
    }

    @Override
    public void onError(Exception ex) {
        // Logs only the exception message, not the stack trace.
        LogUtil.e("GameWebSocketClient onError = " + ex.getMessage());
    }
}
