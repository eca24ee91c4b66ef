// Stand-in for Google Play services' SMS Retriever API
// (com.google.android.gms.auth.api.phone.SmsRetriever), which needs Google Play services on the
// device: getClient gives a client whose startSmsRetriever() completes at once.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
