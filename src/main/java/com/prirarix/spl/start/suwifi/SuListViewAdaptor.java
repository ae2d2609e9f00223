/*
 * SimpleAdapter subclass that passes its arguments unchanged to SimpleAdapter and also keeps its
 * own references to the row data, the keys and the view ids. Its setters replace only these
 * fields, not the references SimpleAdapter received in the constructor, so they do not change what
 * the adapter binds.
 */
package com.prirarix.spl.start.suwifi;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

public class SuListViewAdaptor extends SimpleAdapter {
    private List listItem;   //每一个item需要显示的所有数据
    private String[] items;
    private int[] itemsXml;
    public SuListViewAdaptor(Context context, List listItem,  
            int listItemXml, String[] items,  
            int[] itemsXml) {  
        super(context, listItem, listItemXml, items, itemsXml);  
        this.listItem = listItem;
        this.items=items;  
        this.itemsXml=itemsXml;  
    }
      
    public String[] getItems() {  
        return items;  
    }  
  
    public void setItems(String[] items) {  
        this.items = items;  
    }  
    
    public int[] getItemsXml() {  
        return itemsXml;  
    }  
  
    public void setItemsXml(int[] itemsXml) {  
        this.itemsXml = itemsXml;  
    }
    
    public List getListItem() {
        return listItem;
    }
    public void setListItem(List listItem) {
        this.listItem = listItem;
    }  
}
