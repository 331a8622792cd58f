/*
 * Holds the fixed text for a pull-to-refresh and load-more list, as public static fields that
 * start empty and receive their text in the static initializer when the class first loads.
 */
package com.tencent.assistant.resource;

public final class RefreshStrings
{
  public static String exploreResultFormat = "";
  public static String loadFailedMessage = "";
  public static String loadingLabel = "";
  public static String noMoreContentMessage = "";
  public static String pullToRefreshLabel = "";
  public static String pullUpLoadLabel = "";
  public static String refreshSuccessMessage = "";
  public static String refreshingLabel = "";
  public static String releaseToUpdateLabel = "";

  static
  {
    pullToRefreshLabel = "下拉刷新";
    refreshingLabel = "刷新中...";
    pullUpLoadLabel = "上拉加载";
    loadingLabel = "正在加载";
    releaseToUpdateLabel = "释放更新";
    loadFailedMessage = "加载失败，再试一次";
    noMoreContentMessage = "亲~ 木有更多内容了";
    refreshSuccessMessage = "刷新成功";
    // Takes two integers by position; String.format(exploreResultFormat, 120, 3) puts 120 in the
    // first slot and 3 in the second.
    exploreResultFormat = "此次探险结束高度%1$d米，发现应用%2$d个";
  }
}
