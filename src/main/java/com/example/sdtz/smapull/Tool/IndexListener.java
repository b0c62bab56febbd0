/*
 * Single-method callback that passes an int index to its listener.
 */
package com.example.sdtz.smapull.Tool;

public interface IndexListener {
    void onChanged(int index);
}
