// Stand-in for com.google.android.gms.wearable.Wearable (Google Play services wearable), which
// cannot run here. See DataApi for what Wearable.DataApi does.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Wearable {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Wearable.API");

    public static final DataApi DataApi = new DataApi() {
        private final List<PutDataRequest> items = Collections.synchronizedList(new ArrayList<PutDataRequest>());

        // Answers at once from isConnected() and keeps the request object itself; the real call
        // hands the item to Play services and answers asynchronously.
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            // 8 = the real CommonStatusCodes.INTERNAL_ERROR
            final Status status = new Status(client.isConnected() ? 0 : 8);
            if (status.isSuccess()) {
                items.add(request);
            }
            return new PendingResult<DataItemResult>(new DataItemResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public List<PutDataRequest> getPutDataRequests() {
            return new ArrayList<PutDataRequest>(items);
        }
    };

    private Wearable() {
    }
}
