package com.yh.dzy.entrust.utils.timeutil.listener;

/**
 * Wheel item selected listener.
 */
public interface OnItemSelectedListener {
    /**
     * index is the position of the item now selected on the wheel.
     */
    void onItemSelected(int index);
}
