package com.tallania.uninstaller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.uninstaller.adapter.Adapter_dustclear_detail;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;
import com.belvano.jinangwengongjutwo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 某一类大文件的明细：勾选后删除
 */
public class DustClearDetailActivity extends Activity {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Adapter_dustclear_detail adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_dustclear_detail);
		int bigfileType = getIntent().getIntExtra("bigfileType", 0);
		for (Map<String, Object> map : Contact.getBigFileList()) {
			if (util.getbigfileId((String) map.get("apkPath")) == bigfileType) {
				list.add(map);
			}
		}
		((TextView) findViewById(R.id.dustclear_detail_title)).setText("大文件(" + list.size() + ")");
		ListView listview = (ListView) findViewById(R.id.dustclear_detail_listview);
		adapter = new Adapter_dustclear_detail(this, list);
		listview.setAdapter(adapter);
	}

	// 删除选中的文件
	public void dus_detail(View view) {
		List<Map<String, Object>> deleted = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : list) {
			if ((Boolean) map.get("flag")) {
				util.DeleteFile(new File((String) map.get("apkPath")));
				deleted.add(map);
			}
		}
		if (deleted.size() == 0) {
			util.showToast(this, "请至少选择一项");
			return;
		}
		list.removeAll(deleted);
		Contact.getBigFileList().removeAll(deleted);
		adapter.notifyDataSetChanged();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
