package com.tencent.halley.downloader.dns;

import com.tencent.halley.common.Utils;

public final class Endpoint
{
  /**
   * Both orders hold the same nine types 2 to 10; type 1 is in neither, so nextType maps it to the
   * first element.
   */
  private static int[] typeOrder = { 3, 2, 6, 5, 10, 4, 8, 9, 7 };
  private static int[] altTypeOrder = { 6, 3, 5, 4, 10, 2, 8, 9, 7 };
  public int refCount = 0;
  public String host;
  public int type;

  public Endpoint(String host, int type)
  {
    this.host = host;
    this.type = type;
  }

  // Returns the type that follows the given one in the chosen order; falls back to the first type
  // when the given type is 0, the last one or not in the order.
  public static int nextType(int type, boolean primaryOrder)
  {
    int[] order;
    if (primaryOrder)
      order = typeOrder;
    else
      order = altTypeOrder;
    int first = order[0];
    if (type != 0)
    {
      for (int k = 0; k < order.length; k++)
      {
        // The last element is skipped so the caller gets the first type back, which wraps the
        // order around.
        if ((type == order[k]) && (k != -1 + order.length))
          return order[k + 1];
      }
      return first;
    }
    return first;
  }

  // Types that are kept per domain.
  public static boolean isDomainType(int type)
  {
    // Types 2 and 1 fall through to default and give false, like 7.
    switch (type)
    {
    case 7:
    default:
      return false;
    case 3:
    case 4:
    case 5:
    case 6:
    case 8:
    case 9:
    case 10:
    }
    return true;
  }

  // Types that are kept as a list per domain.
  public static boolean isListType(int type)
  {
    switch (type)
    {
    case 3:
    case 5:
    case 6:
    case 8:
    case 10:
      return true;
    default:
      return false;
    }
  }

  public final String toString()
  {
    // Same set as isListType; both must be changed together.
    boolean listType = (this.type == 5) || (this.type == 6) || (this.type == 10) || (this.type == 3) || (this.type == 8);
    // Type is written zero-based, e.g. type 4 with refCount 2 gives "2:3:" followed by the
    // formatted host.
    return this.refCount + ":" + (-1 + this.type) + ":" + Utils.formatHost(this.host, listType);
  }

  public static final class EndpointType
  {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    private static final int[] VALUES = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

    protected EndpointType()
    {
    }

    public static int[] values()
    {
      return (int[])VALUES.clone();
    }
  }
}
