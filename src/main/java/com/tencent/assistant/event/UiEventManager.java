/*
 * Keeps weakly held listeners for each event code and delivers UI messages to them, acting as the
 * receiver that UiEventHandler forwards to. Adding and removing lock the listener map. onMessage
 * reads without that lock and walks a copy of the list, so a listener can register or unregister
 * while a message is being dispatched. Weak references let listeners that are no longer used
 * elsewhere drop out, and the references they leave behind are removed later when listeners are
 * added.
 */
package com.tencent.assistant.event;

import android.os.Message;

import com.tencent.assistant.event.listener.UiEventListener;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class UiEventManager implements UiEventReceiver
{
    private static UiEventManager sInstance = null;
    
    /**
     * Keyed by Message.what. Each list holds at most one reference per listener object, compared
     * by identity.
     */
    private ConcurrentHashMap<Integer, List<WeakReference<UiEventListener>>> listenerMap = null;
    /**
     * One queue is shared by every reference that addUIEventListener creates, so a polled
     * reference may come from any event code's list.
     */
    private ReferenceQueue<UiEventListener> refQueue;
    
    public synchronized static UiEventManager getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new UiEventManager();
        }
        
        return sInstance;
    }
    
    private UiEventManager()
    {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled)
        {
            System.out.print(AntiLazyLoad.class);
        }
        listenerMap = new ConcurrentHashMap<Integer, List<WeakReference<UiEventListener>>>();
        refQueue = new ReferenceQueue<UiEventListener>();
    }
    
    public final void addUIEventListener(int eventCode, UiEventListener listener)
    {
        if(listener == null)
        {
            return ;
        }
        
        synchronized(listenerMap)
        {
            List<WeakReference<UiEventListener>> listenerList = listenerMap.get(Integer.valueOf(eventCode));
            if(listenerList != null)
            {
            	// Drains the whole queue but removes entries only from this code's list.
            	// WeakReference keeps Object identity equals, so remove deletes only that exact
            	// reference object, and does nothing if the list does not hold it.
            	Reference<? extends UiEventListener> deadEvent = refQueue.poll() ;
            	while (deadEvent != null) {
					listenerList.remove(deadEvent);

					deadEvent = refQueue.poll();
				}
            }
            
            if(listenerList == null)
            {
                listenerList = new ArrayList<WeakReference<UiEventListener>>();
                listenerMap.put(Integer.valueOf(eventCode), listenerList);
            }
            
            // The identity check makes registering the same listener twice a no-op. A cleared
            // entry returns null from get() and never matches, because a null listener returned
            // earlier.
            for (WeakReference<UiEventListener> wl : listenerList) {
				if (wl.get() == listener) {
					return ;
				}
			}
            
            listenerList.add(new WeakReference<UiEventListener>(listener, refQueue));
        }
    }
    
    public final void removeUIEventListener(int eventCode, UiEventListener listener)
    {
        if(listener == null)
        {
            return ;
        }
        
        synchronized(listenerMap)
        {
            List<WeakReference<UiEventListener>> listenerList = listenerMap.get(Integer.valueOf(eventCode));
            if(listenerList != null)
            {
                for (WeakReference<UiEventListener> l : listenerList) {
					if(l.get() == listener)
	                {
	                	// Removing inside a for-each loop is tolerated only because the loop
	                	// breaks right after. Continuing to iterate would throw
	                	// ConcurrentModificationException.
	                	listenerList.remove(l) ;
	                	if(listenerList.isEmpty())
	                	{
	                		// Drops the map entry once the list is empty, so a later add creates a
	                		// fresh list.
	                		listenerMap.remove(Integer.valueOf(eventCode)) ;
	                	}
	                	
	                	break ;
	                }
				}
            }
        }
    }
    
    @Override
    public final void onMessage(Message msg)
    {
    	// Only codes strictly between 1000 and 2000 are dispatched. For example, what 1500 is
    	// delivered, while 1000 and 2000 return at once.
    	if ((msg.what <= 1000)
				|| (msg.what >= 2000)) {
			return;
		}
    	
    	List<WeakReference<UiEventListener>> listenerList = listenerMap
				.get(Integer.valueOf(msg.what));
    	if(listenerList != null) {
    		// Copying the list means that listeners which add or remove entries inside
    		// handleUIEvent do not disturb this loop.
    		List<WeakReference<UiEventListener>> targetList = new ArrayList<WeakReference<UiEventListener>>(listenerList);
    		for (WeakReference<UiEventListener> l : targetList) {
    			UiEventListener real = l.get();
				// Skips listeners that have been collected. Their references stay in the list
				// until a later add purges them.
				if(real != null) {
					real.handleUIEvent(msg);
				}
			}
    	}	
    }
}
