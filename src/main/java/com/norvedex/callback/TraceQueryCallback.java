package com.norvedex.callback;

import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.membership.request.ResultStatus;

public interface TraceQueryCallback {
    /**
     * Receives the result of a last trace query.
     */
    void onQueryResult(ResultStatus status, LastQuertTraceReponse queryResult);
}
