/*
 * Runs an advert request off the calling thread: posts a body built from the context and
 * first-level topic to the URL, parses the reply, and reports it to the listener from this worker
 * thread.
 */
package com.app.wall.advert.request;

import android.content.Context;

import com.app.wall.advert.bean.AdvertBasis;
import com.app.wall.advert.data.RequestResponseData;
import com.app.wall.util.HttpUtil;
import com.google.protobuf.InvalidProtocolBufferException;

public class AdvertThread extends Thread {

	private String url;
	// 一级话题
	private String topics_one_level;
	private Context context;
	private AdvertRequestOnListening advertOnListening;

	public AdvertThread(Context context, String url, String topics_one_level, AdvertRequestOnListening advertOnListening) {
		this.url = url;
		this.topics_one_level = topics_one_level;
		this.advertOnListening = advertOnListening;
		this.context = context;
	}

	@Override
	public void run() {
		// 获取返回数据
		try {
			// A null reply, or an InvalidProtocolBufferException while sending or parsing, is
			// reported through getDataFail; other exceptions escape run without a callback.
			byte[] results = HttpUtil.sendSspLoad(url,
					RequestResponseData.getSendDate(context, topics_one_level));
			// 解析数据
			if (results != null) {

				advertOnListening.getDataSuccess(RequestResponseData
						.getResult(context, results));
			} else {
				advertOnListening.getDataFail();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			advertOnListening.getDataFail();
		}
	}

	/**
	 * At most one of these is called per run.
	 */
	public interface AdvertRequestOnListening {
		void getDataSuccess(AdvertBasis basis);

		void getDataFail();
	}

}
