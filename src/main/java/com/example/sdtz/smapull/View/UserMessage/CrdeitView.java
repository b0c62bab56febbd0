/*
 * Callbacks that deliver a loaded Crdeit list, or an error message, to a screen.
 */
package com.example.sdtz.smapull.View.UserMessage;

import com.example.sdtz.smapull.Enty.Crdeit;

import java.util.List;

public interface CrdeitView {
    void showCrdeit(List<Crdeit> crdeits);
    void showCrdeitError(String msg);
}
