package com.example.sdtz.smapull.Tool;

/**
 * Callback pair for a click or a delete request on a list position.
 */
public interface ItemActionListener {
    void onItemClick(int position);

    void onItemDelete(int position);
}
