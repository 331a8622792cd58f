/*
 * Keeps one process-wide list of Resolve objects that callers add to, remove from and test for
 * membership. getInstance builds the holder lazily, checking for null again under a class lock so
 * that threads racing on the first call share one instance.
 */
package com.lanranex.youxizhushou.util;

import com.lanranex.youxizhushou.bean.Resolve;

import java.util.ArrayList;
import java.util.List;

public class AllResolveInfo {
		public static AllResolveInfo allResolveInfo;
		  public List<Resolve> downLoading;
		  
		  public AllResolveInfo() {
			  downLoading = new ArrayList<Resolve>();
		  }

		  public static AllResolveInfo getInstance() {
		    if (allResolveInfo == null) {
		      synchronized (AllResolveInfo.class) {
		        if (allResolveInfo == null) {
		          allResolveInfo = new AllResolveInfo();
		        }
		      }
		    }
		    return allResolveInfo;
		  }

		  public void setDownLoading(Resolve Resolve) {
			  downLoading.add(Resolve);
			}

		  public List<Resolve> getDownLoading() {
			  return downLoading;
		  }

		  public void removeDownLoading(Resolve Resolve) {
			  // Removal and lookup match by Resolve.equals, and remove drops only the first
			  // matching entry.
			  downLoading.remove(Resolve);
		  }
		
		  public boolean contain(Resolve Resolve) {
			  return downLoading.contains(Resolve);
		  }
}
