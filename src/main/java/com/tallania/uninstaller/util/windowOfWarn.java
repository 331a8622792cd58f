package com.tallania.uninstaller.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvano.jinangwengongjutwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class windowOfWarn extends PopupWindow {

    private TextView default_sort;
    private TextView name_sort;
    private TextView size_sort;
    private TextView time_sort;

    private Context context;

    private TextView zip_name;



    int layout;
    public windowOfWarn(Context contextSort,int layout){
        super(contextSort);
        context = contextSort;
        View view = LayoutInflater.from(context).inflate(layout,null);
        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.layout = layout;

    }

    public void setTitle(String zipName){
        /**
         * 设置文件名称 如果文件名称为null的话则显示为空值
         */
        zip_name.setText(zipName);
    }
    /**
     * 显示popupwindow
     *
     * @param parent
     */
    public void show(View parent,int x,int y) {
        if(layout == R.layout.pop_ofsort){
            showAtLocation(parent, Gravity.LEFT|Gravity.TOP,x,y);
        }else{
            showAtLocation(parent, Gravity.LEFT|Gravity.TOP,x,y);
        }
    }

    /**
     * 排序选项：按时间、名称、大小排序或默认排序(arg1 为 0 到 3)，
     * 点击后将排好的副本以消息 1 交给 handler
     */
    public void bindSort(final Handler handler, final List<?> list, final Comparator... orders) {
        View view = getContentView();
        time_sort = (TextView) view.findViewById(R.id.time_sort);
        name_sort = (TextView) view.findViewById(R.id.name_sort);
        size_sort = (TextView) view.findViewById(R.id.size_sort);
        default_sort = (TextView) view.findViewById(R.id.default_sort);
        TextView[] items = {time_sort, name_sort, size_sort, default_sort};
        for (int i = 0; i < items.length; i++) {
            final int flag = i;
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    List sorted = new ArrayList(list);
                    if (flag < orders.length) {
                        Collections.sort(sorted, orders[flag]);
                    }
                    handler.obtainMessage(1, flag, 0, sorted).sendToTarget();
                }
            });
        }
    }

    public void dismissThis(){
        dismiss();
    }

}
