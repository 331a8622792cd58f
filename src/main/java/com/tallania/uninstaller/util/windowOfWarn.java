package com.tallania.uninstaller.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvano.jinangwengongjutwo.R;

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

    public void dismissThis(){
        dismiss();
    }

}
