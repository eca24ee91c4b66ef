// Stand-in for the Paytm payment SDK's order (com.paytm.pgsdk.PaytmOrder): holds the order's
// request parameters (ORDER_ID, TXN_AMOUNT, ...) for PaytmPGService.
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {
    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
