/*
 * Forwards the card reader's EMV-completion outcome to the owning TransferTrade. A successful
 * completion result goes to onEmvComplete, and an error code with its message goes to
 * onReaderError. It keeps no state of its own beyond that trade.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;

    class EmvCompleteCallback2 implements EMVCompleteListener {
        final TransferTrade transferTrade;

        EmvCompleteCallback2(TransferTrade transferTrade) {
            this.transferTrade = transferTrade;
        }

        @Override
        public void onEMVCompleteSucc(MPosAIPEMVCompleteResult mPosAIPEMVCompleteResult) {
            transferTrade.onEmvComplete(mPosAIPEMVCompleteResult);
        }

        @Override
        public void onError(int i, String s) {
            transferTrade.onReaderError(i, s);
        }
    }
