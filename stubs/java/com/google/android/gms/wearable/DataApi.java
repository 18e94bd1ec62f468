// Stand-in for com.google.android.gms.wearable.DataApi (Google Play services wearable), which
// cannot run here. Wearable.DataApi keeps every item put while its client is connected (there is
// no watch here) and answers with a success status; an item put through a client that is not
// connected is dropped and answered with a failure status. getPutDataRequests() is the stand-in's
// own, so tests can read what was put, in order.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.List;

public interface DataApi {

    interface DataItemResult extends Result {
    }

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    List<PutDataRequest> getPutDataRequests();
}
