/*
 * Names the two directions of a transfer: out of an account or into one.
 */
package com.norvedex.trade2;

public enum TransferDirection {
    OUT_ACCOUNT, IN_ACCOUNT
}
