/*
 * Master key update steps; KmsUpdateTrade routes replies and socket errors by them.
 */
package com.norvedex.trade2;

public enum ProcessStep {
    PROCESS_NONE, PROCESS_TERMINALAUTHENTIACATION, PROCESS_DOWNLOADMASTERKEY
}
