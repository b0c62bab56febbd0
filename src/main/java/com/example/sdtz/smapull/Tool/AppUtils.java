/*
 * Deduplicates a string list while keeping first occurrences in order, e.g. [a, b, a, c] gives [a,
 * b, c].
 */
package com.example.sdtz.smapull.Tool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AppUtils {

    //去除重复项，保持原有顺序，返回 ArrayList
    public List<String> distinct(List<String> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
