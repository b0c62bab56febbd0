/*
 * Callbacks the fragments register on their adapter for a tapped URL or a selected entry.
 */
package com.example.sdtz.smapull.Fuwu;

import com.example.sdtz.smapull.View.fuwu.FuwuEntry;

public interface  FuwuUrlListener {
    void onUrlClick(String url);
    void onSelectItem(FuwuEntry fuwuEntry);
}
