/*
 * Calls openSucc on the reader's open listener; it is posted when the case 5 duplex open returns
 * 0.
 */
package com.landicorp.mpos.reader;

class OpenSuccDuplexRunnable implements Runnable {
    final ReaderHandler owner;

    OpenSuccDuplexRunnable(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openSucc();
    }
}
