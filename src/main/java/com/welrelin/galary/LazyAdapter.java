/*
 * Feeds a list view from jImage entries. Each row is inflated from list_row, its thumb string is
 * handed to ImageLoader, and a check mark shows only on the row at the stored selection. The
 * adapter holds the caller's list itself, not a copy.
 */
package com.welrelin.galary;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrelin.datastruct.jImage;
import com.welrelin.gui.R;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
	private ArrayList<jImage> m_lstImg;
    /**
     * This is static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater=null;
    private ImageLoader imageLoader; 
    private int m_nCurrentSelected;
    
    public LazyAdapter(Activity act, ArrayList<jImage> lstImg) {
        activity = act;
        m_lstImg = lstImg;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        m_nCurrentSelected = -1;
    }
    
    public void setCurrentSelected(int pos)
    {
    	// This only records the position; rows already drawn keep their old check state until the
    	// list redraws them.
    	m_nCurrentSelected = pos;
    }
    
    public int getCount() {
        return m_lstImg.size();
    }

    public Object getItem(int position) {
        return m_lstImg.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        
        // A recycled row is reused as is, so the image and check visibility are set on every call.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);

        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);
        ImageView btn_check=(ImageView)vi.findViewById(R.id.btn_check);
      
        imageLoader.DisplayImage(m_lstImg.get(position).thumb, thumb_image);
        if(position == m_nCurrentSelected)
        {
        	btn_check.setVisibility(View.VISIBLE);
        }
        else
        {
        	btn_check.setVisibility(View.INVISIBLE);
        }
        return vi;
    }
}
