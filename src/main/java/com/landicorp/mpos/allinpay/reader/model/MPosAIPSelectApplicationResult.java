package com.landicorp.mpos.allinpay.reader.model;

import java.util.List;

/**
 * Both fields start null. aids holds the list given to setAids, stored by reference without a
 * copy.
 */
public class MPosAIPSelectApplicationResult {
    private List<MPosAIPCandidateAID> aids = null;
    private MPosAIPSelectApplicationResult$SelectApplication result = null;

    public List<MPosAIPCandidateAID> getAids() {
        return this.aids;
    }

    public MPosAIPSelectApplicationResult$SelectApplication getResult() {
        return this.result;
    }

    public void setAids(List<MPosAIPCandidateAID> candidateAID) {
        this.aids = candidateAID;
    }

    public void setResult(MPosAIPSelectApplicationResult$SelectApplication result) {
        this.result = result;
    }
}
