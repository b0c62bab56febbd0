/*
 * Backs an editable grid of Menu entries, such as channel tiles. It supports adding an entry,
 * selecting a position and removing the selected entry, with a refresh after each of these
 * changes. The first six tiles can be locked. When editing is turned off, the last tile is blanked
 * and shown selected. Every cell is inflated fresh, so enabled and selected states never carry
 * over from another position.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Menu;
import com.example.sdtz.smapull.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter{

    private Context context;
    /**
     * Public and mutable. addMenu and removeSelected change this same list in place.
     */
    public ArrayList<Menu>menus;
    private TextView itemText;
    boolean editable = true;
    /**
     * -1 means that nothing is selected. removeSelected needs a valid index set through
     * setSelectedPosition, because ArrayList.remove(-1) throws.
     */
    public int selectedPosition = -1;
    /**
     * When true, cells at positions 0 to 5 are disabled.
     */
    private boolean lockFirstSix=false;

    @Override
    public Object getItem(int position) {
        return getMenu(position);
    }

    public MenuGridAdapter(Context context, ArrayList<Menu> menus, boolean lockFirstSix){
        this.context=context;
        this.menus=menus;
        this.lockFirstSix=lockFirstSix;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == menus ? 0 : menus.size();
    }
    /**
     * Returns null for a null or empty list. An index outside a non-empty list still throws from
     * List.get.
     */
    public Menu getMenu(int position){
        if (menus==null||menus.size()==0){
            return null;
        }
        return menus.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call instead of reusing convertView. The setEnabled and
        // setSelected changes below are never undone, so reusing views would carry them into other
        // positions.
        convertView= LayoutInflater.from(context).inflate(R.layout.adapter_mygridview_item,null);

        itemText=(TextView)convertView.findViewById(R.id.text_item);
        Menu item=getMenu(position);
        String name=item.getName();
        itemText.setText(name);

        if (lockFirstSix){
            // With 8 menus, positions 0 to 5 are disabled and positions 6 and 7 stay enabled.
            if (position<6){
                itemText.setEnabled(false);
            }
        }
        if (!editable) {
            // With 8 menus, only position 7 is blanked and forced into the selected and enabled
            // state.
            if (position == menus.size() - 1) {
                Log.d("==","设置：");
                itemText.setText("");
                itemText.setSelected(true);
                itemText.setEnabled(true);
            }
        }
        return convertView;
    }


    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void addMenu(Menu menu) {
        this.menus.add(menu);
        // Refreshes the grid right away so the new tile appears.
        notifyDataSetChanged();
    }
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void removeSelected() {
        menus.remove(selectedPosition);
        notifyDataSetChanged();
    }

    public void setMenus(ArrayList<Menu> menus) {
        // Swaps the list without a refresh; the caller has to call notifyDataSetChanged.
        this.menus = menus;
    }


    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Takes effect on the next getView pass, because this setter does not refresh the grid.
        this.editable = editable;
    }
}
