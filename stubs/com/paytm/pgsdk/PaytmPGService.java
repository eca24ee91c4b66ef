// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk.PaytmPGService). A billing
// stand-in: no payment gateway exists here, so it answers UNPAID. startPaymentTransaction never
// takes money; later, on the main thread, it reports the transaction as not completed through
// onTransactionResponse, with the order's ORDERID and STATUS "TXN_FAILURE". (The app then asks its
// server to verify that order, and shows its failed-payment panel when the server says unpaid.)
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static PaytmPGService service;
    private PaytmOrder order;

    public static synchronized PaytmPGService getProductionService() {
        if (service == null) {
            service = new PaytmPGService();
        }
        return service;
    }

    public synchronized void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "No payment gateway: the transaction was not completed.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
