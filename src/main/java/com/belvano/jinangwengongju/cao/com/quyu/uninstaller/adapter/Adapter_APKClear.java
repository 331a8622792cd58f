/*
 * Shows apps grouped by category in an expandable list, with each group's package names held in
 * `child` at the same index as its label in `parent`. Each group row takes one of three forms,
 * chosen by how many packages the group holds. An empty group becomes a download-or-install entry
 * described by `dowbUri` at that group's index. A single package is shown inline as the app
 * itself. Two or more packages get a merged icon and expand into child rows, each showing the
 * app's name, icon and APK size, with a check mark when its package is in `listString`.
 */
package com.belvano.jinangwengongju.cao.com.quyu.uninstaller.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;

import java.io.File;
import java.util.List;

public class Adapter_APKClear extends BaseExpandableListAdapter {
    private Activity instance;
    /**
     * Group labels; `child` must hold one list per label, in the same order.
     */
    private List<String> parent;
    /**
     * Package names per group; `getApplicationInfo` looks each one up.
     */
    private List<List<String>> child;
    private PackageManager packageManager;
    /**
     * One comma-separated entry per group position, read only for groups with no packages; it
     * needs at least four fields, since index 3 is read.
     */
    private String[] dowbUri;
    /**
     * Package names currently marked as checked; null means no child row shows `check_on`.
     */
    private List<String> listString;

    public Adapter_APKClear(Activity instance, List<String> parent,
                            List<List<String>> child) {
        this.instance = instance;
        this.parent = parent;
        this.child = child;
        packageManager = instance.getPackageManager();
        dowbUri = instance.getResources().getStringArray(
                R.array.apkClear_download);
    }

    /**
     * Only swaps the references; rows change only after the adapter is notified of a data change.
     */
    public void setList(List<String> parent, List<List<String>> child) {
        this.parent = parent;
        this.child = child;
    }

    /**
     * Sets which child rows show `check_on`; callers refresh the list afterwards for the marks to
     * change.
     */
    public void setList(List<String> tempString) {
        listString = tempString;
    }

    @Override
    public int getGroupCount() {
        return parent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups with 0 or 1 packages report no children, so they never expand: a size of 1 gives
        // 0, a size of 3 gives 3.
        return child.get(groupPosition).size() <= 1 ? 0 : child.get(
                groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parent.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class parentHolder {
        ImageView imageview;
        TextView name, size, checkbox;
    }

    private class childHolder {
        ImageView imageview;
        TextView textview, size, checkbox;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The holder's fields are looked up again on every call, so a recycled row and a new row
        // are filled the same way.
        parentHolder holder;
        if (convertView == null) {
            holder = new parentHolder();
            convertView = instance.getLayoutInflater().inflate(R.layout.ada,
                    null);
            convertView.setTag(holder);
        } else {
            holder = (parentHolder) convertView.getTag();
        }
        holder.imageview = (ImageView) convertView
                .findViewById(R.id.application_icon);
        holder.name = (TextView) convertView.findViewById(R.id.go);
        holder.size = (TextView) convertView.findViewById(R.id.app_time);
        holder.checkbox = (TextView) convertView.findViewById(R.id.back);
        holder.imageview.setBackgroundResource(R.drawable.folder_bg);// 设置ImageView的背景
        if (child.size() == 0) {
            convertView = null;
        } else {
            // A recycled row may still carry the download listener from an empty group, so the
            // listener is cleared before the row is reused.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            holder.checkbox.setVisibility(View.VISIBLE);
            // The row's form depends on the raw package count, not on `getChildrenCount`, so 0 and
            // 1 get their own layouts here.
            switch (child.get(groupPosition).size()) {
                case 0:
                    final int tempGroup = groupPosition;
                    // Field 3 is shown as the subtitle, field 2 names the APK file, and fields 0
                    // and 1 go to `util.downLoadAPK`.
                    final String[] str = dowbUri[tempGroup].split(",");
                    holder.name.setText(this.parent.get(groupPosition));
                    holder.size.setText(str[3]);
                    holder.imageview.setImageResource(R.drawable.folder_add);
                    holder.imageview.setBackgroundColor(Color.TRANSPARENT);
                    holder.checkbox.setVisibility(View.GONE);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A previously downloaded file named by field 2 in the `downAPP`
                            // folder is installed directly; otherwise a download is started.
                            File file = new File(Contact.get_SAVE_URL(instance) + "downAPP", str[2] + ".apk");
                            if (file.exists()) {
                                PackageUtils.installNormal(instance, file.getPath());
                            } else {
                                util.downLoadAPK(instance, str[1], str[2], str[0], str[1]);
                            }
                        }
                    });
                    break;
                case 1:
                    // With exactly one package, the row shows that app's own label and icon,
                    // falling back to the group label and the default icon when it is not
                    // installed.
                    ApplicationInfo info1 = getinfo(packageManager,
                            child.get(groupPosition).get(0));
                    if (info1 != null) {
                        holder.name.setText(info1.loadLabel(packageManager));
                        holder.imageview.setImageDrawable(info1.loadIcon(packageManager));
                    } else {
                        holder.name.setText(this.parent.get(groupPosition));
                        holder.imageview.setImageResource(R.drawable.icon);
                    }
                    holder.size.setText("您安装的应用为正品！");
                    holder.checkbox.setVisibility(View.GONE);
                    holder.imageview.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    // In this branch the group has at least two packages, so `x` equals the full
                    // list size.
                    int x = getChildrenCount(groupPosition);
                    Drawable[] d = new Drawable[x];
                    for (int i = 0; i < x; i++) {
                        ApplicationInfo infoDefault = getinfo(packageManager, child.get(groupPosition).get(i));
                        // `getinfo` returns null for an uninstalled package, and the resulting
                        // exception from `loadIcon` lands here, so that slot gets the default
                        // icon.
                        try {
                            d[i] = infoDefault.loadIcon(packageManager);
                        } catch (Exception e) {
                            d[i] = instance.getResources().getDrawable(R.drawable.icon);
                        }
                    }

                    holder.name.setText(this.parent.get(groupPosition));
                    holder.size.setText("同类应用有很多，快去整理吧");
                    // `util.newBitmap` builds one image from all the gathered icons to stand for
                    // the whole group.
                    holder.imageview.setImageBitmap(util.newBitmap(d));
                    holder.checkbox.setBackgroundResource(R.drawable.parent_icon_down);
                    // The arrow reflects whether the group is currently expanded.
                    if (isExpanded) {
                        holder.checkbox.setBackgroundResource(R.drawable.parent_icon_up);
                    } else {
                        holder.checkbox.setBackgroundResource(R.drawable.parent_icon_down);
                    }
                    break;
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Groups with fewer than two packages have no child rows, so none is built.
        if (getChildrenCount(groupPosition) <= 0) {
            return null;
        } else {
            final String thisChildString = child.get(groupPosition).get(
                    childPosition);
            childHolder holder;
            if (convertView == null) {
                holder = new childHolder();
                convertView = instance.getLayoutInflater().inflate(
                        R.layout.item_apkclear_child, null);
                convertView.setTag(holder);
            } else {
                holder = (childHolder) convertView.getTag();
            }
            holder.imageview = (ImageView) convertView.findViewById(R.id.child_apkclear_icon);
            holder.textview = (TextView) convertView.findViewById(R.id.child_apkclear_name);
            holder.size = (TextView) convertView.findViewById(R.id.child_apkclear_time);
            holder.checkbox = (TextView) convertView.findViewById(R.id.child_apkclear_back);
            // A row is checked only when its package name is in `listString`.
            if (listString != null && listString.contains(thisChildString)) {
                holder.checkbox.setBackgroundResource(R.drawable.check_on);
            } else {
                holder.checkbox.setBackgroundResource(R.drawable.check_off);
            }
            ApplicationInfo info = getinfo(packageManager, thisChildString);
            Log.e("输出每一项的applicationinfo", "info---" + info);
            if (info != null) {
                holder.textview.setText(info.loadLabel(packageManager));
                holder.imageview.setImageDrawable(info.loadIcon(packageManager));
                // The size shown is the length of the installed APK at `publicSourceDir`,
                // formatted by `util.FormetFileSize`.
                holder.size.setText(util.FormetFileSize(new File(
                        info.publicSourceDir).length()));
            }
            return convertView;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        Log.e("onGroupCollapsed", "onGroupCollapsed" + groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        Log.e("onGroupExpanded", "onGroupExpanded" + groupPosition);
    }

    /**
     * Returns null instead of throwing when the package is not installed; callers test for null or
     * catch the failure.
     */
    private ApplicationInfo getinfo(PackageManager pManager, String name) {
        ApplicationInfo info = null;
        try {
            info = pManager.getApplicationInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

}
