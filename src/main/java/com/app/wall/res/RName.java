package com.app.wall.res;

public class RName {
	// id
	public static final String id_advert_return = "advert_return";//返回的id
	public static final String id_advert_listview = "advert_listview";// 展示的id
	public static final String linearlayout_id = "linearlayout_id";//item的id
	public static final String id_advert_icon = "advert_icon";// 图片的id
	public static final String id_advert_title = "advert_title";// 标题的id
	public static final String id_advert_description = "advert_description";// 描述的id
	public static final String id_advert_button = "advert_button";// 按钮的id
	public static final String id_advert_size = "advert_size";// 大小的id
	public static final String id_advert_notice_progreBar = "advert_notice_progreBar";// progressbar的id
	public static final String id_advert_custom_icon = "advert_custom_icon";
	public static final String id_advert_custom_title = "advert_custom_title";
	public static final String id_advert_custom_description = "advert_custom_description";
	// drawable
	public static final String drawable_advert_return = "advert_return";// 返回图片
	public static final String drawable_advert_fail_icon = "advert_fail_icon";
	// color
	public static final String color_notic_progress = "notic_progress";// 状态栏progress的颜色
	// layout
	public static final String layout_advert_wall_layout = "advert_wall_layout";// 广告墙布局
	public static final String layout_advert_wall_item = "advert_wall_item";// 广告item项
	public static final String layout_advert_dw_notice = "advert_dw_notice";// 状态栏item项
	// drawable
	public static final String drawable_dw_notice_progress = "dw_notice_progress";// 状态栏progress的背景
}
