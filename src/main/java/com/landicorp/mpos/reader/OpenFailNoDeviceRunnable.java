/*
 * Calls openFail on the reader's open listener; it is posted when a case 7 open finds no
 * communication manager.
 */
package com.landicorp.mpos.reader;

class OpenFailNoDeviceRunnable implements Runnable {
    final ReaderHandler owner;

    OpenFailNoDeviceRunnable(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openFail();
    }
}
