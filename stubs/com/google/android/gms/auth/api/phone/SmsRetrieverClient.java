// Stand-in for Google Play services' SmsRetrieverClient
// (com.google.android.gms.auth.api.phone), which needs Google Play services on the device.
// There is no SMS listener here: starting the retriever succeeds at once, and no message follows.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
