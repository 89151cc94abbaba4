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

    @Override
    public void onError(Exception ex) {
        LogUtil.e("GameWebSocketClient onError = " + ex.getMessage());
    }
}
