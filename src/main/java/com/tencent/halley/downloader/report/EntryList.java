/*
 * Buffers up to 20 entries, each a time, a code and some info, and serializes them as records that
 * each end in ";". Every access to the list happens under the list's lock, so add and serialize
 * can be called from different threads.
 */
package com.tencent.halley.downloader.report;

import android.text.TextUtils;

import com.tencent.halley.common.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EntryList
{
  private List<Entry> entries = new ArrayList();

  public final String serialize()
  {
    synchronized (this.entries)
    {
      if (this.entries.size() == 0)
        return "";
      StringBuilder builder = new StringBuilder();
      Iterator iterator = this.entries.iterator();
      while (iterator.hasNext())
      {
        builder.append(((Entry)iterator.next()).format());
        builder.append(";");
      }
      String str = builder.toString();
      return str;
    }
  }

  public final void add(Entry entry)
  {
    synchronized (this.entries)
    {
      // keeps at most 20 entries
      if (this.entries.size() < 20)
        this.entries.add(entry);
      return;
    }
  }

  public static final class Entry
  {
    private long time;
    private int code;
    private String info;

    public Entry(long time, int code, String info)
    {
      this.time = time;
      this.code = code;
      // info is encoded once here, and null or empty info becomes "", so format never writes
      // "null".
      if (TextUtils.isEmpty(info))
        this.info = "";
      else
        this.info = Utils.encode(info);
    }

    public final String format()
    {
      // Example: time 1000, code 5 and empty info give "1000,5,".
      return this.time + "," + this.code + "," + this.info;
    }
  }
}
