/*
 * Caches candidate endpoints for each domain, grouped by numeric type, and chooses which endpoint
 * a download should try next. Hosts are registered per domain through addHost, setType4Host and
 * setType9Host, and each of these creates the domain's entry on first use. nextEndpoint first
 * walks the current endpoint's list, then walks the type order from Endpoint.nextType, and falls
 * back to the default endpoint built in the constructor. Every endpoint takes its refCount from
 * one shared counter, so the numbers that dump writes are unique within a cache. needsResolve and
 * markResolved track whether a domain still has to be resolved.
 */
package com.tencent.halley.downloader.dns;

import android.text.TextUtils;

import com.tencent.halley.common.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DomainCache
{
  /**
   * nextEndpoint returns this for type 7, and dump writes it with the prefix "1," when it is
   * non-null.
   */
  private Endpoint secondaryEndpoint;
  private boolean alternateMode = false;
  /**
   * Keyed by the domain string exactly as passed, so domains that differ only in case get separate
   * entries. Readers look entries up without locking, and new entries are created only through
   * getOrCreateEntry.
   */
  private Map<String, DomainEntry> domains = new ConcurrentHashMap();
  /**
   * Supplies every endpoint's refCount. The default endpoint takes 0, the next endpoint created
   * for any domain takes 1, and so on.
   */
  private AtomicInteger sequence = new AtomicInteger(0);
  public Endpoint defaultEndpoint;

  public DomainCache(String host, boolean alternateMode)
  {
    this.alternateMode = alternateMode;
    // Type 2 in alternate mode, type 1 otherwise. nextType has 2 in both orders but never 1, so
    // when the current endpoint is type 1 the walk restarts at the first type of the order.
    this.defaultEndpoint = new Endpoint(host, alternateMode ? 2 : 1);
    this.defaultEndpoint.refCount = this.sequence.getAndIncrement();
  }

  private DomainEntry getOrCreateEntry(String domain)
  {
    if (TextUtils.isEmpty(domain))
      return null;
    // Locking the map makes the lookup and the put one step. Two threads registering the same
    // domain then share one entry instead of one entry replacing the other along with its hosts.
    synchronized (this.domains)
    {
      DomainEntry entry = (DomainEntry)this.domains.get(domain);
      if (entry == null)
      {
        entry = new DomainEntry(domain);
        this.domains.put(domain, entry);
      }
      return entry;
    }
  }

  // Picks the endpoint to try after the given one: first the next one of the same list type,
  // then the first available endpoint of the following types, else the default endpoint.
  public final Endpoint nextEndpoint(String domain, Endpoint current, boolean primaryOrder)
  {
    Endpoint found = null;
    int type = 0;
    // With no current endpoint, type stays 0 and the search starts at the first type of the chosen
    // order.
    if (current != null)
    {
      type = current.type;
      if (Endpoint.isListType(current.type))
      {
        DomainEntry entry = (DomainEntry)this.domains.get(domain);
        if (entry != null)
        {
          // nextAfter matches by object identity, so current must be an endpoint this cache handed
          // out. A null result means current was last in its list, and the search moves on to the
          // type walk.
          found = entry.nextAfter(current);
          if (found != null)
            return found;
        }
      }
    }
    Endpoint.EndpointType.values();
    // The walk takes at most ten steps. Example in primary order with current null: type becomes
    // 3, and the first type 3 host is returned if the domain has one. Otherwise type 2 maps to the
    // default endpoint, which is non-null, and the loop stops.
    for (int k = 10; (found == null) && (k > 0); k--)
    {
      type = Endpoint.nextType(type, primaryOrder);
      if (Endpoint.isDomainType(type))
      {
        DomainEntry entry = (DomainEntry)this.domains.get(domain);
        if (entry != null)
          found = entry.firstOfType(type);
      }
      else if (type == 7)
        found = this.secondaryEndpoint;
      else
        found = this.defaultEndpoint;
    }
    // Keeps the result non-null if all ten steps came up empty.
    if (found == null)
      found = this.defaultEndpoint;
    return found;
  }

  public final void setType4Host(String domain, String host)
  {
    if ((TextUtils.isEmpty(domain)) || (TextUtils.isEmpty(host)))
      return;
    DomainEntry entry = getOrCreateEntry(domain);
    if (entry != null)
      entry.setType4Host(host);
  }

  public final void addHost(String domain, String host, int type)
  {
    if ((TextUtils.isEmpty(domain)) || (TextUtils.isEmpty(host)))
      return;
    // An empty domain or host returns before any entry is created. Otherwise the entry is created
    // even for a type with no list, and DomainEntry.addHost then stores nothing.
    DomainEntry entry = getOrCreateEntry(domain);
    if (entry != null)
      entry.addHost(host, type);
  }

  public final boolean isAlternateMode()
  {
    return this.alternateMode;
  }

  // True when the domain is unknown, or not yet marked resolved and without type 5 endpoints.
  public final boolean needsResolve(String domain)
  {
    // An empty domain reports false.
    if (TextUtils.isEmpty(domain))
      return false;
    DomainEntry entry = (DomainEntry)this.domains.get(domain);
    // Either the resolved flag or at least one type 5 endpoint is enough to skip resolving;
    // endpoints of other types do not count.
    return (entry == null) || ((!entry.resolved) && ((entry.type5Endpoints == null) || (entry.type5Endpoints.size() <= 0)));
  }

  public final String dump()
  {
    // Output is "0,<default>;", then "1,<secondary>;" when set, then one "<entry>;" per domain in
    // the map's iteration order, which ConcurrentHashMap does not fix.
    StringBuilder builder = new StringBuilder();
    if (this.defaultEndpoint != null)
      builder.append("0,").append(this.defaultEndpoint).append(";");
    if (this.secondaryEndpoint != null)
      builder.append("1,").append(this.secondaryEndpoint).append(";");
    Iterator iterator = this.domains.keySet().iterator();
    while (iterator.hasNext())
    {
      String domain = (String)iterator.next();
      DomainEntry entry = (DomainEntry)this.domains.get(domain);
      if (entry != null)
        builder.append(entry).append(";");
    }
    return builder.toString();
  }

  public final void markResolved(String domain)
  {
    if (TextUtils.isEmpty(domain))
      return;
    // Creates the entry if it is missing, so a domain can be marked resolved before any host is
    // added, and needsResolve then returns false for it.
    DomainEntry entry = getOrCreateEntry(domain);
    if (entry != null)
      entry.resolved = true;
  }

  public final void setType9Host(String domain, String host)
  {
    if ((TextUtils.isEmpty(domain)) || (TextUtils.isEmpty(host)))
      return;
    DomainEntry entry = getOrCreateEntry(domain);
    if (entry != null)
      entry.setType9Host(host);
  }

  /**
   * Holds one domain's endpoints. Types 4 and 9 are single endpoints updated in place, while types
   * 3, 5, 6, 8 and 10 are lists created on first add. Lookups and changes synchronize on the
   * entry.
   */
  final class DomainEntry
  {
    /**
     * Package-private so that needsResolve can read it directly.
     */
    List<Endpoint> type5Endpoints;
    private List<Endpoint> type3Endpoints;
    private List<Endpoint> type6Endpoints;
    private List<Endpoint> type10Endpoints;
    private Endpoint type4Endpoint;
    private List<Endpoint> type8Endpoints;
    private Endpoint type9Endpoint;
    /**
     * Gives the entry the enclosing cache's counter for numbering new endpoints.
     */
    private DomainCache owner = DomainCache.this;
    boolean resolved = false;
    private String domain;

    public DomainEntry(String domain)
    {
      this.domain = domain;
    }

    /**
     * Writes each non-null endpoint followed by a comma, holding the list's own lock while
     * iterating.
     */
    private void appendAll(StringBuilder builder, List<Endpoint> list)
    {
      if (list != null)
        synchronized (list)
        {
          if ((list != null) && (list.size() > 0))
          {
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
              Endpoint endpoint = (Endpoint)iterator.next();
              if (endpoint != null)
                builder.append(endpoint).append(",");
            }
          }
        }
    }

    private List<Endpoint> listFor(int type)
    {
      // Types 4, 9 and any other value give null, as does a list type whose list has not been
      // created yet.
      List<Endpoint> list = null;
      if (type == 3)
        list = this.type3Endpoints;
      else if (type == 5)
        list = this.type5Endpoints;
      else if (type == 6)
        list = this.type6Endpoints;
      else if (type == 10)
        list = this.type10Endpoints;
      else if (type == 8)
        list = this.type8Endpoints;
      return list;
    }

    public final synchronized Endpoint firstOfType(int type)
    {
      if (type == 4)
        return this.type4Endpoint;
      if (type == 9)
        return this.type9Endpoint;
      if (Endpoint.isListType(type))
      {
        List<Endpoint> list = listFor(type);
        // A list is created only inside addHost, just before its first element is added, so a
        // non-null list always has an element at index 0.
        if (list != null)
          return (Endpoint)list.get(0);
      }
      return null;
    }

    // Returns the endpoint after the given one in its list, or null when it is the last one or not listed.
    public final synchronized Endpoint nextAfter(Endpoint current)
    {
      if (current == null)
        return null;
      List<Endpoint> list = listFor(current.type);
      if (list == null)
        return null;
      // Example: with list [a, b, c], current b returns c and current c returns null.
      for (int k = 0; k < list.size(); k++)
      {
        if (current == list.get(k))
        {
          if (k != list.size() - 1)
            return (Endpoint)list.get(k + 1);
          return null;
        }
      }
      return null;
    }

    public final synchronized void setType4Host(String host)
    {
      if (TextUtils.isEmpty(host))
        return;
      // Later calls change the host in place and keep the endpoint's identity and refCount. An
      // endpoint already returned by nextEndpoint therefore sees the new host.
      if (this.type4Endpoint == null)
      {
        this.type4Endpoint = new Endpoint(host, 4);
        this.type4Endpoint.refCount = this.owner.sequence.getAndIncrement();
      }
      else
        this.type4Endpoint.host = host;
    }

    // Adds the host to the list of its type unless it is already there (ignoring case).
    public final synchronized void addHost(String host, int type)
    {
      if (TextUtils.isEmpty(host))
        return;
      List<Endpoint> list;
      if (type == 3)
      {
        if (this.type3Endpoints == null)
          this.type3Endpoints = new ArrayList();
        list = this.type3Endpoints;
      }
      else if (type == 5)
      {
        if (this.type5Endpoints == null)
          this.type5Endpoints = new ArrayList();
        list = this.type5Endpoints;
      }
      else if (type == 6)
      {
        if (this.type6Endpoints == null)
          this.type6Endpoints = new ArrayList();
        list = this.type6Endpoints;
      }
      else if (type == 10)
      {
        if (this.type10Endpoints == null)
          this.type10Endpoints = new ArrayList();
        list = this.type10Endpoints;
      }
      else if (type == 8)
      {
        if (this.type8Endpoints == null)
          this.type8Endpoints = new ArrayList();
        list = this.type8Endpoints;
      }
      else
        return;
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        if (host.equalsIgnoreCase(((Endpoint)iterator.next()).host))
          return;
      }
      // The endpoint is numbered only when it is actually added, so duplicate hosts use no counter
      // values.
      Endpoint endpoint = new Endpoint(host, type);
      endpoint.refCount = this.owner.sequence.getAndIncrement();
      list.add(endpoint);
    }

    public final synchronized void setType9Host(String host)
    {
      if (TextUtils.isEmpty(host))
        return;
      if (this.type9Endpoint == null)
      {
        this.type9Endpoint = new Endpoint(host, 9);
        this.type9Endpoint.refCount = this.owner.sequence.getAndIncrement();
      }
      else
        this.type9Endpoint.host = host;
    }

    public final String toString()
    {
      // Output is the encoded domain, then endpoints in type order 3, 5, 6, 10, 4, 8, 9, each
      // followed by a comma.
      StringBuilder builder = new StringBuilder();
      builder.append(Utils.encode(this.domain));
      builder.append(",");
      appendAll(builder, this.type3Endpoints);
      appendAll(builder, this.type5Endpoints);
      appendAll(builder, this.type6Endpoints);
      appendAll(builder, this.type10Endpoints);
      if (this.type4Endpoint != null)
        builder.append(this.type4Endpoint).append(",");
      appendAll(builder, this.type8Endpoints);
      if (this.type9Endpoint != null)
        builder.append(this.type9Endpoint).append(",");
      // Removes the trailing ","; with no endpoints it removes the "," after the domain.
      builder.deleteCharAt(-1 + builder.length());
      return builder.toString();
    }
  }
}
