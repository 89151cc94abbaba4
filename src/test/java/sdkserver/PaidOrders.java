package sdkserver;

import org.java_websocket.WebSocket;

/** Test code only: makes the billing stand-in answer "paid" for an order (result "1", callback_amount = amount). */
public final class PaidOrders {

    private PaidOrders() {
    }

    /** Marks the order paid, raises the account's totals and sends the notice again on open sockets. */
    public static void markPaid(SdkServerStub server, String orderId) {
        synchronized (server) {
            SdkServerStub.Order order = server.orders.get(orderId);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            if (!order.paid) {
                boolean first = true;
                for (SdkServerStub.Order o : server.orders.values()) {
                    if (o.paid && o.username.equals(order.username)) {
                        first = false;
                    }
                }
                order.paid = true;
                order.firstPay = first;
                order.notified = false;
                SdkServerStub.Account account = server.accounts.get(order.username);
                if (account != null) {
                    account.payAmount = account.payAmount.add(order.amount);
                    account.payTimes++;
                }
            }
            SdkServerStub.log("order " + orderId + " marked paid");
        }
        SdkServerStub.PayNotifyServer ws = SdkServerStub.wsServer;
        if (ws != null && SdkServerStub.current == server) {
            for (WebSocket conn : ws.getConnections()) {
                server.sendPending(conn);
            }
        }
    }
}
