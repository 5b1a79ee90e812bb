/*
 * Satisfies CompletionListener while leaving every completion event without any effect.
 */
package com.norvedex.trade;

import com.norvedex.trade2.CompletionListener;

class CompletionNoopB implements CompletionListener {

    @Override
    public void onComplete() {
        // 不执行任何操作
    }
}
