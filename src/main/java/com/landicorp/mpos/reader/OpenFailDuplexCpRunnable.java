/*
 * Calls openFail on the reader's open listener; it is posted when the case 7 open, which passes
 * cp, returns nonzero.
 */
package com.landicorp.mpos.reader;

class OpenFailDuplexCpRunnable implements Runnable {
    final ReaderHandler owner;

    OpenFailDuplexCpRunnable(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openFail();
    }
}
