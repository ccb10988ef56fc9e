package com.sdk.poibase;

import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 * A page's own source of places: given the typed text (empty for the recommendations), it answers
 * the list the address page shows instead of asking the POI server.
 */
public interface AddressQueryGetter {

    void query(String query, IHttpListener<RpcRecSug> listener);
}
