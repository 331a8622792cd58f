package com.belvano.jinangwengongju.cao.com.quyu.root;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvano.jinangwengongju.cao.com.quyu.advertising.util.AsyncImageTask;
import com.belvano.jinangwengongjutwo.R;
import com.tallania.uninstall.bean.RootBean;

import java.io.File;
import java.util.List;

public class Root_adapter extends BaseAdapter {
	private Context context;
	private List<RootBean> list;
	private File f;
	private String path = Environment.getExternalStorageDirectory().getPath().toString()+"/quyu/img";
	public Root_adapter(Context context, List<RootBean> list){
		this.context = context;
		this.list = list;
		f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}
	public void setList(List<RootBean> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.root_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.root_image);
			holder.text = (TextView) convertView.findViewById(R.id.root_text);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		AsyncImageTask asyncImageTask = new AsyncImageTask(holder.image, f);
		asyncImageTask.execute(list.get(position).getImg());
		holder.text.setText(list.get(position).getTitle());
		return convertView;
	}
	
	class viewHolder{
		ImageView image;
		TextView text;
	}
}
