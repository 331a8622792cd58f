/*
 * Gathers up to 20 report items about endpoint attempts plus one summary record, and writes both
 * as delimited text. serialize joins the items, and toString builds the summary from public fields
 * that callers set.
 */
package com.tencent.halley.downloader.report;

import com.tencent.halley.common.Utils;
import com.tencent.halley.downloader.dns.Endpoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CacheReport
{
  public long firstTime;
  public long lastTime;
  public boolean success;
  public int count = 0;
  private List<ReportItem> items = new ArrayList();

  public final String serialize()
  {
    // Each item's text is followed by ";", and an empty list gives "".
    StringBuilder builder = new StringBuilder();
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      builder.append((ReportItem)iterator.next());
      builder.append(";");
    }
    return builder.toString();
  }

  public final void add(ReportItem item)
  {
    // keeps at most 20 items
    if (this.items.size() < 20)
      this.items.add(item);
  }

  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    // Success is written as 0 and failure as 1, the reverse of ReportItem. Example: success true,
    // firstTime 100, lastTime 250 and count 3 give "0,100,250,3;".
    builder.append((this.success ? 0 : 1) + ",");
    builder.append(this.firstTime + ",");
    builder.append(this.lastTime + ",");
    builder.append(this.count + ";");
    return builder.toString();
  }

  public static final class ReportItem
  {
    public boolean success;
    /**
     * attempt, latency and rcode start at -1 and the string fields at "", and they are written
     * that way unless a caller assigns them.
     */
    public int attempt = -1;
    public long bytes;
    public int errorCode;
    public long startTime;
    public long endTime;
    public String path = "";
    public String extra = "";
    public String carrier = "";
    public long latency = -1L;
    public String remark = "";
    public String url = "";
    public String host = "";
    public String ip = "";
    public String tag = "";
    public String cname = "";
    public String server = "";
    public int rcode = -1;
    public String resolvedIps = "";
    private int type;
    private int index;
    private int typeIndex;

    public ReportItem(int type, Endpoint endpoint)
    {
      // index copies the endpoint's refCount and typeIndex is its type minus one, the same two
      // numbers Endpoint.toString writes, so an item can be matched with a dump entry. The
      // endpoint must be non-null.
      this.type = type;
      this.index = endpoint.refCount;
      this.typeIndex = (endpoint.type - 1);
    }

    public final String toString()
    {
      // Writes 22 comma-separated fields. host, ip, url, server and extra go through Utils.encode,
      // cname and resolvedIps are wrapped in brackets before encoding, and carrier, path, remark
      // and tag are written as they are.
      StringBuilder builder = new StringBuilder();
      builder.append(this.type);
      builder.append("," + this.index);
      builder.append("," + this.typeIndex);
      builder.append("," + (this.success ? 1 : 0));
      builder.append("," + Utils.encode(this.host));
      builder.append("," + this.startTime);
      builder.append("," + this.endTime);
      builder.append("," + this.errorCode);
      builder.append("," + Utils.encode(this.ip));
      builder.append("," + this.carrier);
      builder.append("," + this.latency);
      builder.append("," + Utils.encode(this.url));
      builder.append("," + this.path);
      builder.append("," + Utils.encode("[" + this.cname + "]"));
      builder.append("," + Utils.encode(this.server));
      builder.append("," + Utils.encode("[" + this.resolvedIps + "]"));
      builder.append("," + this.rcode);
      builder.append("," + this.attempt);
      builder.append("," + Utils.encode(this.extra));
      builder.append("," + this.bytes);
      builder.append("," + this.remark);
      builder.append("," + this.tag);
      return builder.toString();
    }
  }
}
