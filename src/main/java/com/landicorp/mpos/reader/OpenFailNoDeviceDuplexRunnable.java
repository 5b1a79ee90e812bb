/*
 * Calls openFail on the reader's open listener; it is posted when a case 5 duplex open finds no
 * communication manager.
 */
package com.landicorp.mpos.reader;

class OpenFailNoDeviceDuplexRunnable implements Runnable {
    final ReaderHandler owner;

    OpenFailNoDeviceDuplexRunnable(ReaderHandler owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reader.openDeviceListener.openFail();
    }
}
