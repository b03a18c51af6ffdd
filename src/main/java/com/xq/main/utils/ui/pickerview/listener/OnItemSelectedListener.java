/*
 * Callback that receives the index of the item that was selected.
 */
package com.xq.main.utils.ui.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
