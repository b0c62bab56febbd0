/*
 * Callback an adapter invokes with the Dianshi item the user picked.
 */
package com.example.sdtz.smapull.View.Radio;

import com.example.sdtz.smapull.Enty.Dianshi;

public interface DianshiClickListener {
    /**
     * 选中列表中的某一项
     */
    void onSelect(Dianshi bean);
}
