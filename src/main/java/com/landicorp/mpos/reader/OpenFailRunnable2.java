/*
 * Calls openFail on the reader's open listener; it is posted when the case 0 openDevice call
 * returns nonzero.
 */
package com.landicorp.mpos.reader;

class OpenFailRunnable2 implements Runnable {
    final ReaderHandler owner;

    OpenFailRunnable2(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openFail();
    }
}
