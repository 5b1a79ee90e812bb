/*
 * Reports the outcome of application selection: a SelectApplication value and a list of candidate
 * AIDs; both fields start null.
 */
package com.landicorp.mpos.allinpay.reader.model;

import java.util.List;

public class MPosAIPSelectApplicationResult {
    private List<MPosAIPCandidateAID> aids = null;
    private SelectApplication result = null;

    public List<MPosAIPCandidateAID> getAids() {
        return this.aids;
    }

    public SelectApplication getResult() {
        return this.result;
    }

    public void setAids(List<MPosAIPCandidateAID> candidateAID) {
        this.aids = candidateAID;
    }

    public void setResult(SelectApplication result) {
        this.result = result;
    }

    /**
     * The three outcomes a caller switches on; none is set by default, so getResult can return
     * null.
     */
    public enum SelectApplication {
        SELECT_COMPLETE,
        SELECT_MANUAL,
        IC_CARD_FALLBACK
    }
}
