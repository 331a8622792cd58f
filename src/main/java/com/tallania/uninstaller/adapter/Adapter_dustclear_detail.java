/*
 * Binds a list of maps to rows with a name, a size, a path and a check mark. Each map's "flag"
 * drives the check drawable. Tapping the check view flips that "flag" inside the map itself, so
 * the caller's list carries the selection state. Rows are recycled through a ViewHolder kept as
 * the view's tag.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.util.List;
import java.util.Map;

public class Adapter_dustclear_detail extends BaseAdapter {

    private Context context;
    /**
     * Each map needs "FlieName" and "apkPath" as CharSequence, "cacheSize" as Long and "flag" as
     * Boolean; a null "flag" throws when it is unboxed in getView.
     */
    private List<Map<String, Object>> list;
    private LayoutInflater layoutInflater;

    public Adapter_dustclear_detail(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        layoutInflater=LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and does not notify, so rows redraw only once notifyDataSetChanged
     * is called.
     */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView( int position,  View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final Map<String, Object> singleItemMap = list.get(position);
// Final copy of position so the click listener can capture it.
final int index=position;
        if (convertView == null) {
            // Views are looked up once per inflated row and cached in the holder, so recycled rows
            // skip findViewById.
            convertView = layoutInflater.inflate(R.layout.ada,null);
            viewHolder = new ViewHolder();

            viewHolder.icon= (ImageView) convertView.findViewById(R.id.application_icon);
            viewHolder.title= (TextView) convertView.findViewById(R.id.go);
            viewHolder.size= (TextView) convertView.findViewById(R.id.app_text);
            viewHolder.checkbox= (TextView) convertView.findViewById(R.id.back);
            viewHolder.path= (TextView) convertView.findViewById(R.id.app_url);
            // The path is shown and the icon hidden only here; because every new row gets the same
            // setting, recycled rows keep it.
            viewHolder.path.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);//不需要显示icon了
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText((CharSequence)list.get(position).get("FlieName"));
        // cacheSize must be a Long; it is passed through util.FormetFileSize before display.
        viewHolder.size.setText(util.FormetFileSize((Long) list.get(position).get("cacheSize")));
        viewHolder.path.setText((CharSequence)list.get(position).get("apkPath"));

        //实现checkbox               根据flag来显示是否被选中
        if((Boolean)singleItemMap.get("flag")){
            viewHolder.checkbox.setBackgroundResource(R.drawable.check_on);
        }else{
            viewHolder.checkbox.setBackgroundResource(R.drawable.check_off);
        }

        // The listener is replaced on every bind, so a recycled view toggles the map at its
        // current position; it reads the list field at click time.
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For example, flag false becomes true and check_on is drawn directly on v, with
                // no adapter refresh.
                if(!(Boolean)list.get(index).get("flag")){
                    list.get(index).put("flag",true);
                    v.setBackgroundResource(R.drawable.check_on);
                }else{
                    list.get(index).put("flag", false);
                    v.setBackgroundResource(R.drawable.check_off);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView size;
        TextView checkbox;
        TextView path;
    }
}
