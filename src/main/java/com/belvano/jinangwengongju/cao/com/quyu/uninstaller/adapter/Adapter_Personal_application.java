/*
 * Renders one row per APP_bean and reuses row views through a ViewHolder kept as each view's tag.
 * Each row gets its icon from PackageManager by package name and a keep-or-uninstall label from
 * the path returned by getNamePAK. It also shows the app name, the size with an "M" suffix, a date
 * parsed with the shared formatter and passed to util.getTime, and an on or off box driven by the
 * ifSelect string. setList swaps the backing list and records the root flag.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_Personal_application extends BaseAdapter {
    Context context;
    List<APP_bean> list;
    LayoutInflater layoutInflater;
    PackageManager pManager;
    /**
     * Static, so every adapter instance shares this one SimpleDateFormat. The pattern is year, 年,
     * space, month, 月, space, day, 日, and each getDate string must match it or parse throws.
     */
    public static DateFormat formatter = new SimpleDateFormat("yyyy"
            + "年 " + "MM" + "月 " + "dd" + "日", Locale.getDefault());
    List<String> uninstall_list = new ArrayList<String>();
    boolean isRoot = false;

    public Adapter_Personal_application(Context con, List<APP_bean> list) {
        this.context = con;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(con);
        pManager = con.getPackageManager();
    }

    /**
     * Replaces the list reference as given and stores isRoot. Nothing here calls
     * notifyDataSetChanged, so the view keeps showing old rows until something refreshes it.
     */
    public void setList(List<APP_bean> apps, boolean isRoot) {
        this.isRoot = isRoot;
        this.list = apps;
    }

    public List<APP_bean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final APP_bean appInfo = list.get(position);
        // Inflation and the findViewById lookups happen only for new views; recycled views get
        // their cached holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ada, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.application_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.go);
            viewHolder.size = (TextView) convertView.findViewById(R.id.app_text);
            viewHolder.checkbox=(TextView) convertView.findViewById(R.id.back);
            viewHolder.time = (TextView) convertView.findViewById(R.id.app_time);
            viewHolder.app_url = (TextView) convertView.findViewById(R.id.app_url);
            viewHolder.app_type = (TextView) convertView.findViewById(R.id.app_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // NameNotFoundException is thrown when the package is not installed. The icon is then
            // left as whatever the recycled view last showed.
            viewHolder.icon.setImageDrawable(pManager.getApplicationIcon(appInfo.getPackageName()));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewHolder.app_url.setText(appInfo.getNamePAK());
        // priv-app is checked before app so privileged system apps get the keep label; paths
        // matching neither show no label.
        if (appInfo.getNamePAK().toString().contains("system/priv-app")) {
            viewHolder.app_type.setText("建议保留");
        } else if (appInfo.getNamePAK().toString().contains("system/app")) {
            viewHolder.app_type.setText("可以卸载");
        } else {
            viewHolder.app_type.setText("");
        }
        viewHolder.title.setText(appInfo.getAppName());
        viewHolder.size.setText(appInfo.getSize() + "M");
        try {
            // If parsing fails, the time text is not updated, so a recycled row keeps its previous
            // date.
            viewHolder.time.setText(util.getTime(formatter.parse(appInfo.getDate())));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // ifSelect is a String compared after trim. Only exactly "true" shows the on box, so "
        // true " is on, while "TRUE" or "false" is off.
        if(appInfo.isIfSelect().trim().equals("true")){
        	viewHolder.checkbox.setBackgroundResource(R.drawable.check_on1);
        }
        else{
        viewHolder.checkbox.setBackgroundResource(R.drawable.check_off1);
        }
        return convertView;

    }

    class ViewHolder {
        ImageView icon;
        TextView title, size, time,checkbox, app_url, app_type;
        Button disable;
    }


}
