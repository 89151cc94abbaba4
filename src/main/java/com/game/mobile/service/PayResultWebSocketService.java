/*
 * Listens over a WebSocket for the server's payment results. Each start puts the service in the
 * foreground; on O and later it also queues stopSelf(startId) for five seconds later. Each start
 * also opens a socket to the host of URLConstant.BASE_URL on port 9067 with the stored session id,
 * unless a client already exists. An order_notify message is parsed: a success is recorded in
 * RechargeTable and in the stored totals and reported to ADCenter, while a failure is reported to
 * ADCenter as failed. The message is then acknowledged, and the event order_notify closes the
 * socket. A heartbeat on mHandler replaces a closed socket and stops after a time limit.
 */
package com.game.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.dababases.RechargeTable;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.QueryOrderBean;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;

import org.java_websocket.framing.CloseFrame;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResultWebSocketService extends Service {

    /**
     * Current socket, or null before the first connect and after closeConnect; assigned on the
     * connect thread and cleared on the main thread.
     */
    GameWebSocketClient client;
    /**
     * Built when the service object is constructed, which happens on the main thread, so the
     * heartbeat runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * With 10 000 ms per heartbeat, the 600 000 ms limit in heartBeatRunnable is reached after 60
     * runs.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;//小于1分钟
    /**
     * Milliseconds of heartbeat time so far. Reset to 0 when an opened socket closes and when the
     * limit is reached.
     */
    private long heartBeatTime = 0;
    /**
     * Turns a delayed message carrying a startId into stopSelf(startId); created in onCreate.
     */
    private MyHandler handler;
    /**
     * Evaluated at class load from AppInfo, so the app label must be readable before this class is
     * first used.
     */
    private static final String CHANNEL_ID = AppInfo.getInstance().getAppName();


    /**
     * On O and later, startForegroundService obliges the service to call startForeground soon;
     * onStartCommand does this through createNotificationChannel.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayResultWebSocketService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new MyHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With a null intent, which the system may pass when it restarts the service, no
        // notification, stop timer or socket is set up.
        if (intent != null) {
            System.out.println("ssssssssssssssssssssssssss service2");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // type 1, the default, shows the regular notification; any other value starts
                // foreground with the bare notification of createErrorNotification.
                int type = intent.getIntExtra("type", 1);
                if (type == 1) {
                    createNotificationChannel();
                } else {
                    System.out.println("ssssssssssssssssssssssssss service3");
                    createErrorNotification();
                }
                // After 5 s, startId goes to MyHandler and stopSelf(startId) runs. That stops the
                // service only if no later start has arrived, since stopSelf(int) does nothing
                // when a newer start id exists.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(startId);
                    }
                }.start();
            } else {
                if (intent.getBooleanExtra("startForeground", false)) {
                    System.out.println("ssssssssssssssssssssssssss service1");
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "主服务", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);

                    Notification notification = new Notification.Builder(this)
                            .setChannelId(CHANNEL_ID)
                            .getNotification();
                    startForeground(GameSDK.getInstance().getAppID(), notification);
                    stopForeground(true);
                }
            }


            // Called on every start. An existing client is kept, but the heartbeat is scheduled
            // again from now.
            initSocketClient(false);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what holds the startId sent by the delayed thread in onStartCommand.
            stopSelf(msg.what);
        }
    }

    /**
     * Registers channel my_channel_01 and puts the service in the foreground under notification id
     * 1, with an icon looked up by resource name through ResUtil.
     */
    private void createNotificationChannel() {

        // NotificationManager用于管理通知的对象
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        /*
          兼容8.0
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置渠道ID
            String mChannelId = "my_channel_01";

            //设置渠道名称
            CharSequence mChannelName = "my_channel";

            //设置渠道描述
            String mChannelDescription = "my_channel_description";

            //设置渠道重要性
            int mImportance = NotificationManager.IMPORTANCE_HIGH;

            //创建通知渠道
            NotificationChannel mChannel =
                    new NotificationChannel(mChannelId, mChannelName, mImportance);

            //向通知渠道中添加描述
            mChannel.setDescription(mChannelDescription);

            //通知渠道添加到通知管理器中
            mNotificationManager.createNotificationChannel(mChannel);

            //向通知消息中添加相应配置
            notification = new Notification.Builder(this)
                    .setContentTitle("New Message")
                    .setContentText("You've received new messages.")
                    .setSmallIcon(ResUtil.getDrawableId(GameSDK.getInstance().getContext(),"tr_ic_online_service"))
                    .setChannelId(mChannelId)
                    .build();
        } else {
            notification = null;
        }

        startForeground(1, notification);

    }

    private void createErrorNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A bare notification with no title, text or icon, posted under id 0.
            Notification notification = new Notification.Builder(this).build();
            startForeground(0, notification);
        } else {
            startForeground(0, null);
        }

    }


    /**
     * Connects on a new thread because connectBlocking waits for the handshake, which must not
     * hold up the main thread. The heartbeat is scheduled on mHandler at once, whether or not the
     * connect succeeds.
     */
    private void initSocketClient(boolean isReconnect) {
        try {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // URL-encoding keeps characters such as & or = in the session id from
                        // splitting the query; an empty stored value gives "session_id=" with
                        // nothing after it.
                        String currentSessionID = URLEncoder.encode(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("session_id", ""));
                        URI baseUri = URI.create(URLConstant.BASE_URL);
                        String host = baseUri.getHost();
                        String wsScheme = "https".equalsIgnoreCase(baseUri.getScheme()) ? "wss" : "ws";
                        String orderID = "";
                        if (isReconnect)
                            if (!TextUtils.isEmpty(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("order_id", "")))
                                orderID = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("order_id", "");

                        String url_string = wsScheme + "://" + host + ":" + "9067" + "/pay/order/socket_connect?session_id=" + currentSessionID;
                        URI uri = URI.create(url_string);
                        // the session id is left out of the log
                        LogUtil.e("onStartCommand = " + wsScheme + "://" + host + ":" + "9067" + "/pay/order/socket_connect");
                        // An existing client is left alone, so repeated starts never open a second
                        // socket; closeConnect must clear it before a new one is built.
                        if (client == null) {
                            System.out.println("ssssssssssssssssssssssssss1");
                            client = new GameWebSocketClient(uri) {
                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);
                                    // closeConnect() has let this client go: what still arrives gets no ACK and comes again on the next connection
                                    if (client != this) return;
                                    System.out.println("ssssssssssssssssssssssssss2");
                                    System.out.println("ssssssssssssssssssssssssss2" + !TextUtils.isEmpty(message));
                                    System.out.println("ssssssssssssssssssssssssss2" + message.contains("order_notify"));
                                    System.out.println("message = " + message + "ssssssssssssssssssssssss");
                                    boolean isCloseSocket = false;
                                    if (!TextUtils.isEmpty(message) && message.contains("order_notify")) {
                                        System.out.println("ssssssssssssssssssssssssss3");
                                        QueryOrderBean queryOrderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                        if (queryOrderBean != null) {
                                            System.out.println("ssssssssssssssssssssssssss4");
                                            // Parsed before the success check, so a missing or
                                            // non-numeric callback_amount throws out of onMessage,
                                            // and neither branch nor the ACK runs.
                                            float factMoney = Float.parseFloat(queryOrderBean.getCallback_amount());
                                            // Only the exact string "1" counts as success; any
                                            // other result takes the failure branch.
                                            boolean success = queryOrderBean.getResult().equals("1");
                                            if (success) {
                                                System.out.println("ssssssssssssssssssssssssss5");
                                                // Stores the order row, then adds to the running
                                                // totals kept as strings, e.g. stored "12.5" plus
                                                // amount "6" becomes "18.5", and times "3" becomes
                                                // "4". Any failure here is swallowed, so the report
                                                // and the ACK below still happen.
                                                try {
                                                System.out.println("ssssssssssssssssssssssssss6");
                                                RechargeTable.getInstance(GameSDK.getInstance().getContext()).add(queryOrderBean.getUsername(),queryOrderBean.getAmount(),queryOrderBean.getOrderId());
                                                SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
                                                float oldRecharge = Float.parseFloat(spHelperUtil.get("pay_amount","0"));
                                                spHelperUtil.put("pay_amount", String.valueOf(oldRecharge + Float.parseFloat(queryOrderBean.getAmount())));
                                                int oldTimes = Integer.parseInt(spHelperUtil.get("pay_times","0"));
                                                spHelperUtil.put("pay_times", String.valueOf(oldTimes + 1));
                                                }catch (Exception e){}
                                                System.out.println("ssssssssssssssssssssssssss7");
                                                System.out.println("ssssssssssssssssssssssssss" + factMoney);
                                                // A callback amount of 0 or less is recorded above
                                                // but is not passed to ADCenter.onPay;
                                                // setRechargeNum still receives the raw message.
                                                if (factMoney > 0) {
                                                    System.out.println("pay success running ssssssssssssssssssssssssss");
                                                    ADCenter.onPay(queryOrderBean.getOrderId(), factMoney, true, queryOrderBean.getFirstPay());
                                                }
                                                System.out.println("pay success" + factMoney + " ssssssssssssssssssssssssss");
                                                ADCenter.setRechargeNum(message);

                                            } else {
                                                System.out.println("pay failure ssssssssssssssssssssssssss");
                                                ADCenter.onPay(queryOrderBean.getOrderId(), factMoney, false, false);
                                            }
                                            // Sent back as {"ACK": value} on the same socket,
                                            // before any close below.
                                            if (!TextUtils.isEmpty(queryOrderBean.getACK())) {
                                                //向服务器发送收到订单信息
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("ACK", queryOrderBean.getACK());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                send(jsonObject.toString());
                                            }
                                            // Only the parsed event "order_notify" closes the
                                            // socket; the text "order_notify" appearing elsewhere
                                            // in the message, which was enough to get here, is
                                            // not.
                                            if (!TextUtils.isEmpty(queryOrderBean.getEvent()) && queryOrderBean.getEvent().equals("order_notify")){
                                                isCloseSocket = true;
                                            }

                                            if(isCloseSocket){
                                                // The heartbeat is removed first; otherwise, finding
                                                // client null, it would open a new socket. The next
                                                // start of the service opens a new one.
                                                mHandler.removeCallbacks(heartBeatRunnable);
                                                closeConnect();
                                                LogUtil.e("onMessage = close");
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    super.onClose(code, reason, remote);
                                    // Resetting heartBeatTime gives the next connection a fresh 10-minute
                                    // window; a connect that failed keeps counting towards the limit.
                                    if (code != CloseFrame.NEVER_CONNECTED) heartBeatTime = 0;
                                }
                            };
                            // Blocks this worker thread until the handshake ends. If it fails,
                            // client still holds the unopened object, which the next heartbeat
                            // checks with isClosed.
                            client.connectBlocking();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Removing before posting keeps repeated starts from stacking extra heartbeats.
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Runs on the main thread. A closed client is cleared and replaced through a connect with
     * isReconnect true; a null client gets a fresh connect with isReconnect false.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                LogUtil.i("socket send order will ssssssssssssssssss");
                LogUtil.i("client.isClosed() = " + client.isClosed());
                if (client.isClosed()) {
                    closeConnect();
                    LogUtil.i("socket send order ssssssssssssssssss");
                    initSocketClient(true);
                }

            } else {
                LogUtil.i("socket send order false ssssssssssssssssss");
                initSocketClient(false);
                LogUtil.i("initSocketClient");
            }
            // At 600 000 ms (60 heartbeats of 10 s) the socket is closed and the heartbeat, also the
            // one a reconnect above scheduled, is no longer run.
            heartBeatTime += HEART_BEAT_RATE;
            LogUtil.i("heartBeatTime = " + heartBeatTime);
            if (heartBeatTime >= 600 * 1000) {
                heartBeatTime = 0;
                mHandler.removeCallbacks(this);
                closeConnect();
            } else {
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };

    /**
     * The finally block leaves client null even if close throws, so the next initSocketClient
     * builds a new client instead of keeping this one.
     */
    private void closeConnect() {
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    private void reconnectWs() {
        new Thread() {
            @Override
            public void run() {
                try {
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
