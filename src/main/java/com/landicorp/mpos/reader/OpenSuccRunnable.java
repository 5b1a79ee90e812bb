/*
 * Calls openSucc on the reader's open listener; it is posted when the case 0 open returns 0.
 */
package com.landicorp.mpos.reader;

class OpenSuccRunnable implements Runnable {
    final ReaderHandler owner;

    OpenSuccRunnable(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openSucc();
    }
}
