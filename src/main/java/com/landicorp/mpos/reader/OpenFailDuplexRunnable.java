/*
 * Calls openFail on the reader's open listener; it is posted when the case 5 duplex open returns
 * nonzero.
 */
package com.landicorp.mpos.reader;

class OpenFailDuplexRunnable implements Runnable {
    final ReaderHandler owner;

    OpenFailDuplexRunnable(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openFail();
    }
}
