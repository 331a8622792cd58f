/*
 * Fetches advert entries from a server as JSON and turns them into ImgBean lists for callers. The
 * request body comes from getJson, which serialises the map given to the constructor. init and
 * root_init each post that body to Url on a new thread through HttpSendGet.getInputStreamByPost.
 * init fills list from the ad_info array and caches the raw reply through FileWrite, while
 * root_init adds one bean from root_info to root. Both getters return the live lists, which the
 * threads keep filling after the call returns.
 */
package com.tallania.advertising.util;

import android.util.Log;

import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstaller.util.FileWrite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertUtil {
    /**
     * A single double quote, wrapped around every key and around String values.
     */
    private String PARAM = "\"";
    private List<ImgBean> list;

    private List<ImgBean> root;
    private String Url;
    private Map<String, Object> map;

    public AdvertUtil(String url, Map<String, Object> map) {
        Url = url;
        this.map = map;
        if (list == null)
            list = new CopyOnWriteArrayList<ImgBean>();
    }
    public List<ImgBean> getList() {
        return list;
    }
    /**
     * Starts root_init when root is missing or empty and returns at once, so a first call can get
     * an empty list that the thread fills later. Each call made while the list is still empty
     * starts another request.
     */
    public List<ImgBean> getRoot() {
        if (root == null || root.size() == 0)
            root_init();
        return root;
    }

    /**
     * Builds json= followed by an object in map iteration order, with a comma after every entry
     * but the last. For example, a=1 and b="x" give json={"a":1,"b":"x"}, and an empty map gives
     * json={}.
     */
    private String getJson(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("json={");
        Iterator it = map.entrySet().iterator();
        int i = map.size() - 1;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            buffer.append(PARAM);
            buffer.append(entry.getKey());
            buffer.append(PARAM + ":");
            // Only Integer and String values are written; a value of any other type leaves the key
            // and colon with nothing after them.
            if (entry.getValue() instanceof Integer) {
                buffer.append(entry.getValue());
            } else if (entry.getValue() instanceof String) {
                buffer.append(PARAM);
                buffer.append(entry.getValue());
                buffer.append(PARAM);
            }
            if (i > 0)
                buffer.append(",");
            i--;
        }
        buffer.append("}");

        return buffer.toString();
    }


    public void init() {

        new Thread() {
            String result;
            @Override
            public void run() {
                // getInputStreamByPost returns an empty string when the request fails or the reply
                // is empty, which sends control to the cached copy read below.
                result = HttpSendGet.getInputStreamByPost(Url, getJson(), "UTF-8");
                //如果是第一次进来，返回为空，或者为null
                if (result == null || result.isEmpty()) {
                    result = FileWrite.readFile();
                    if (result == null) {
                        return;
                    }
                } else {
                    //保存数据.
                    FileWrite.writeFile(result);
                }

                try {
                    JSONObject jsonObject0 = new JSONObject(result);
                    String code = jsonObject0.getString("code");
                    // Beans are added only when the code field equals the string 200. A missing
                    // key throws JSONException, which is caught below, and beans added before that
                    // stay in list.
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject0.getJSONArray("ad_info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ImgBean bean = new ImgBean();
                            bean.setAPP(true);
                            bean.setApkUrl(jsonObject.getString("download_url"));
                            bean.setIconUrl(jsonObject.getString("icon_url"));
                            bean.setImgUrl(jsonObject.getString("image_url"));
                            bean.setPackageName(jsonObject.getString("package_name"));
                            bean.setTitle(jsonObject.getString("app_name"));
                            bean.setSize(jsonObject.getString("size"));
                            bean.setDescription(jsonObject.getString("description"));
                            list.add(bean);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Unlike init, this has no cached fallback: a failed request yields an empty string, parsing
     * it throws JSONException, and nothing is added.
     */
    public void root_init() {
        if (root== null){
            root = new ArrayList<ImgBean>();
        }

        new Thread() {
            String result;
            @Override
            public void run() {
                Log.e("输出json值", Url + "__" + getJson());
                result = HttpSendGet.getInputStreamByPost(Url,getJson(),"UTF-8");
                try {

                    JSONObject jsonObject0 = new JSONObject(result);
                    String code = jsonObject0.getString("code");
                    if (code.equals("200")) {
                        JSONObject jsonObject = jsonObject0.getJSONObject("root_info");
                        ImgBean bean = new ImgBean();
                        bean.setAPP(true);
                        bean.setApkUrl(jsonObject.getString("download_url"));
                        bean.setIconUrl(jsonObject.getString("icon_url"));
                        bean.setImgUrl(jsonObject.getString("image_url"));
                        bean.setPackageName(jsonObject.getString("package_name"));
                        bean.setTitle(jsonObject.getString("app_name"));
                        bean.setSize(jsonObject.getString("size"));
                        bean.setDescription(jsonObject.getString("description"));
                        root.add(bean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
}
