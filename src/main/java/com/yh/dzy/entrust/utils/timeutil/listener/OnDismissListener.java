/*
 * Callback with one method that receives an untyped Object argument.
 */
package com.yh.dzy.entrust.utils.timeutil.listener;

/**
 * Dismiss listener
 */
public interface OnDismissListener {

    void onDismiss(Object o);
}
