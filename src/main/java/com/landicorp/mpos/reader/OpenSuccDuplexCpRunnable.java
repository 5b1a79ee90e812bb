/*
 * Calls openSucc on the reader's open listener; it is posted when the case 7 open, which passes
 * cp, returns 0.
 */
package com.landicorp.mpos.reader;

class OpenSuccDuplexCpRunnable implements Runnable {
    final ReaderHandler owner;

    OpenSuccDuplexCpRunnable(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openSucc();
    }
}
