/*
 * Sends lists of JCE structs through ProtocolManager and holds them back while authentication is
 * not ready. Each send is tracked as a PendingRequest in a map keyed by request id. Responses
 * arrive in onProtocolResponse, which finishes the request through finishRequest, resends it, or
 * parks it in the timestamp-ordered RequestQueue. Parked requests leave the queue through
 * resendAll, cancelAll, a RequestQueue timeout (finished with -875) or ClearPendingTask (-874).
 * The queue is shared with those tasks, and each loop that drains it locks on the queue object
 * itself.
 */
package com.tencent.assistant.protocol.security;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oem.superapp.mid.util.MidUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.global.SdkInfoHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.JceProtocolCodec;
import com.tencent.assistant.protocol.ProtocolListener;
import com.tencent.assistant.protocol.ProtocolManager;
import com.tencent.assistant.protocol.RequestCallback;
import com.tencent.assistant.protocol.environment.AppEnvironment;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ProtocolSecurityManager
  implements ProtocolListener, ProtocolResponseListener, RequestQueue.TimeoutListener
{
  private static ProtocolSecurityManager instance;
  private Handler handler = null;
  private HandlerThread handlerThread = null;
  /**
   * Maps request id to its in-flight PendingRequest; onProtocolResponse removes the entry, so a
   * response for an unknown or already handled id is ignored.
   */
  private ConcurrentHashMap<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
  /**
   * Package-private so that ClearPendingTask can lock and poll it.
   */
  RequestQueue requestQueue = null;
  private ResponseCache responseCache = new ResponseCache();
  
  private ProtocolSecurityManager()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
      System.out.print(AntiLazyLoad.class);
    }
    this.requestQueue = new RequestQueue();
    this.requestQueue.setListener(this);
    AuthStateManager.getInstance().addListener(this);
  }
  
  /**
   * Returns 1 when ProtocolManager accepts the send and -1 otherwise, including when either
   * argument is null. On a rejected send the map entry is removed, so a following finishRequest
   * leaves no stale entry.
   */
  private int sendPendingRequest(PendingRequest pendingRequest, Request request)
  {
    int result = -1;
    if ((pendingRequest != null) && (request != null))
    {
      if (ProtocolManager.getInstance().send(pendingRequest.requestId, request, this, JceProtocolCodec.getInstance()) == -1) {
        this.pendingRequests.remove(Integer.valueOf(pendingRequest.requestId));
      } else {
        result = 1;
      }
    }
    return result;
  }
  
  /**
   * Stamps the current time, so a request rebuilt by resendAll starts its timeout afresh.
   */
  private static PendingRequest createPendingRequest(int requestId, List<JceStruct> requestList, ProtocolCallback callback, Request request, RequestCallback requestCallback)
  {
    PendingRequest pendingRequest = new PendingRequest();
    pendingRequest.callback = callback;
    pendingRequest.requestList = requestList;
    pendingRequest.requestCallback = requestCallback;
    pendingRequest.requestId = requestId;
    pendingRequest.timestamp = System.currentTimeMillis();
    // A request whose map carries key 0 or 2 is treated as an authentication request
    if ((request != null) && (request.head != null) && (request.mpReq != null)
        && ((request.mpReq.containsKey(0)) || (request.mpReq.containsKey(2)))) {
      pendingRequest.authRequest = true;
    }
    return pendingRequest;
  }
  
  /**
   * Turns the code and response into per-struct ProtocolResults and reports them to the callback.
   * For an authentication request, the first AuthReq or InitializeReq result is first handed alone
   * to AuthStateManager. An AuthReq result is removed from the list so the callback does not see
   * it, while an InitializeReq result stays in the list.
   */
  static void finishRequest(int resultCode, PendingRequest pendingRequest, Response response)
  {
    ProtocolCallback callback = pendingRequest.callback;
    List<ProtocolResult> results = com.tencent.bugly.crashreport.crash.jni.d.a(resultCode, pendingRequest.requestList, response, pendingRequest.requestCallback);
    if (response != null) {
      RspHead head = response.head;
    }
    if ((pendingRequest.authRequest) && (results != null) && (results.size() > 0))
    {
      for (ProtocolResult protocolResult : results)
      {
        if (!(protocolResult.request instanceof AuthReq) && !(protocolResult.request instanceof InitializeReq)) {
          continue;
        }
        if (protocolResult.request instanceof AuthReq) {
          // The loop breaks right after this removal, so iteration does not continue over the
          // changed list.
          results.remove(protocolResult);
        }
        ArrayList<ProtocolResult> authResults = new ArrayList<>(1);
        authResults.add(protocolResult);
        AuthStateManager.getInstance();
        com.tencent.bugly.crashreport.crash.jni.d.b("auth", "handleRequestFinish onProtocoRequestFinish");
        AuthStateManager.getInstance().onProtocoRequestFinish(pendingRequest.requestId, resultCode, authResults);
        break;
      }
    }
    if (resultCode == 0)
    {
      // A successful response without any successful result is reported as a failure
      boolean noSuccess = true;
      // For example, results with codes 5 and 0 keep code 0, while codes 5 and 7, an empty list or
      // null all turn it into -842.
      if ((results != null) && (results.size() > 0))
      {
        for (int index = 0; index < results.size(); index++)
        {
          if (results.get(index).resultCode == 0)
          {
            noSuccess = false;
            break;
          }
        }
      }
      if (noSuccess) {
        resultCode = -842;
      }
    }
    // With a null callback, AuthStateManager has still been notified above.
    if (callback != null) {
      callback.onProtocoRequestFinish(pendingRequest.requestId, resultCode, results);
    }
  }
  
  public static synchronized ProtocolSecurityManager getInstance()
  {
    if (instance == null) {
      instance = new ProtocolSecurityManager();
    }
    return instance;
  }
  
  @Override
  public final void cancelAll(int resultCode)
  {
    // Drains the queue under its own lock, finishing every parked request with the given code and
    // a null response.
    synchronized (this.requestQueue)
    {
      while (this.requestQueue.size() > 0)
      {
        PendingRequest pendingRequest = this.requestQueue.remove();
        if (pendingRequest != null) {
          finishRequest(resultCode, pendingRequest, null);
        }
      }
    }
  }
  
  @Override
  public final void onAuthResult(RspHead head, long time)
  {
    // Only ret values 0, -3 and -4 reach AuthStateManager, and on 0 the auth info is saved before
    // the ticket state is passed on. Any other ret, or a null head, is ignored.
    if (head != null)
    {
      com.tencent.bugly.crashreport.crash.jni.d.b("auth", "haed.ret = " + head.ret + " csState = " + head.csTicketState);
      if (head.ret == 0)
      {
        AppEnvironment.getInstance().saveAuthInfo(head, time);
        AuthStateManager.getInstance().onErrorCode(head.csTicketState);
      }
      else if (head.ret == -3)
      {
        AuthStateManager.getInstance().onErrorCode(-3);
      }
      else if (head.ret == -4)
      {
        AuthStateManager.getInstance().onErrorCode(-4);
      }
    }
  }
  
  @Override
  public final void onProtocolResponse(int requestId, int errorCode, Request request, Response response)
  {
    // Removing first means a duplicate response for the same id finds nothing and is dropped.
    PendingRequest pendingRequest = this.pendingRequests.remove(Integer.valueOf(requestId));
    if (pendingRequest != null)
    {
      RspHead head = null;
      if (response != null) {
        head = response.head;
      }
      // Example with a 30 s timeout: a non-auth request sent 5 s ago whose head.ret is -3 fails
      // every part of the test below and is parked. The same request at 30 s passes, because
      // integer division rounds the elapsed time down (29999 ms counts as 29).
      boolean ticketRejected = (head != null) && (head.ret == -3);
      if (((!ticketRejected) && (errorCode != -1018)) || (pendingRequest.authRequest)
          || ((int)((System.currentTimeMillis() - pendingRequest.timestamp) / 1000L) >= AppEnvironment.getInstance().getTimeoutSeconds()))
      {
        // -1019 requeues or resends a non-auth request, which is finished by the later response
        // (a resend that can't be sent is finished with -1019 here).
        if ((errorCode == -1019) && (!pendingRequest.authRequest))
        {
          // The entry is put back before resending because sendPendingRequest removes it again if
          // the send fails. This resend keeps the original timestamp.
          if (AuthStateManager.getInstance().isAuthorized()) {
            this.pendingRequests.put(Integer.valueOf(requestId), pendingRequest);
            if (sendPendingRequest(pendingRequest, request) == -1) {
              finishRequest(errorCode, pendingRequest, response);
            }
          } else {
            // Parked here until resendAll, cancelAll, ClearPendingTask or a queue timeout takes it
            // out.
            this.requestQueue.enqueue(pendingRequest);
          }
        }
        else
        {
          finishRequest(errorCode, pendingRequest, response);
        }
      }
      else
      {
        // The ticket was rejected: keep the request queued until authentication succeeds
        ResponseCache cache = this.responseCache;
        List<JceStruct> requestList = pendingRequest.requestList;
        if ((requestList != null) && (cache.listener != null))
        {
          for (JceStruct struct : requestList) {
            MidUtils.getType(struct);
          }
        }
        // The map entry is already gone, so while parked the request is reachable only through the
        // queue.
        this.requestQueue.enqueue(pendingRequest);
      }
    }
  }
  
  @Override
  public final void onTimeout(List<PendingRequest> timedOut)
  {
    // RequestQueue.run calls this after it has removed the expired requests from the queue and
    // released its lock.
    if (timedOut.size() > 0)
    {
      for (PendingRequest pendingRequest : timedOut) {
        finishRequest(-875, pendingRequest, null);
      }
    }
  }
  
  @Override
  public final void resendAll()
  {
    // Each parked request is rebuilt by sendRequestWithFlag with flag 3, so it gets a fresh
    // timestamp and a new map entry.
    synchronized (this.requestQueue)
    {
      while (this.requestQueue.size() > 0)
      {
        PendingRequest pendingRequest = this.requestQueue.remove();
        if (pendingRequest != null) {
          sendRequestWithFlag(pendingRequest.requestId, pendingRequest.requestList, pendingRequest.callback, pendingRequest.requestCallback, (byte)3);
        }
      }
    }
  }
  
  public final void scheduleTimeoutCheck(long delay)
  {
    // Creates the thread and handler on the first call. getLooper waits until the looper is ready
    // and returns null if the thread is not alive; in that case the thread is dropped so a later
    // call tries again.
    if (this.handlerThread == null)
    {
      this.handlerThread = new HandlerThread("ProtocolSecurityManager");
      this.handlerThread.start();
      Looper looper = this.handlerThread.getLooper();
      if (looper != null) {
        this.handler = new Handler(looper);
      }
      if (this.handler == null)
      {
        this.handlerThread.stop();
        this.handlerThread = null;
      }
    }
    if (this.handler != null) {
      // Each call posts one ClearPendingTask to run after 100 ms, and that task finishes at most
      // the single oldest parked request.
      this.handler.postDelayed(new ClearPendingTask(this), 100L);
    }
  }
  
  public final int sendRequest(int requestId, List<JceStruct> requestList, ProtocolCallback callback, RequestCallback requestCallback)
  {
    int result = 0;
    // While the certificate is not valid, a list holding any struct of type 2 is sent at once. Any
    // other list, including a null or empty one, is parked with a map entry, and 0 is returned
    // without sending.
    if (!AuthStateManager.getInstance().isCertificateValid())
    {
      boolean hasTypeTwo = false;
      if ((requestList != null) && (!requestList.isEmpty()))
      {
        for (int index = 0; index < requestList.size(); index++)
        {
          if (MidUtils.getType(requestList.get(index)) == 2)
          {
            hasTypeTwo = true;
            break;
          }
        }
      }
      // Hold the request until authentication is ready
      if (!hasTypeTwo)
      {
        PendingRequest pendingRequest = createPendingRequest(requestId, requestList, callback, com.tencent.bugly.crashreport.crash.jni.d.a(requestList), requestCallback);
        this.pendingRequests.put(Integer.valueOf(requestId), pendingRequest);
        this.requestQueue.enqueue(pendingRequest);
        return result;
      }
    }
    // Returns the 1 or -1 of sendPendingRequest.
    result = sendRequestWithFlag(requestId, requestList, callback, requestCallback, (byte)1);
    return result;
  }
  
  /**
   * Puts the request in the map before sending, so the response handler can find it by id.
   */
  public final int sendRequestWithFlag(int requestId, List<JceStruct> requestList, ProtocolCallback callback, RequestCallback requestCallback, byte flag)
  {
    Request request = com.tencent.bugly.crashreport.crash.jni.d.a(requestList);
    PendingRequest pendingRequest = createPendingRequest(requestId, requestList, callback, request, requestCallback);
    this.pendingRequests.put(Integer.valueOf(requestId), pendingRequest);
    // When enabled, refreshes the timestamp and records the type of each struct in cmdIds;
    // requestList must be non-null on this path.
    if (SdkInfoHelper.isEnabled())
    {
      pendingRequest.timestamp = System.currentTimeMillis();
      for (int index = 0; index < requestList.size(); index++)
      {
        JceStruct struct = requestList.get(index);
        pendingRequest.cmdIds.add(Integer.valueOf(MidUtils.getType(struct)));
      }
    }
    return sendPendingRequest(pendingRequest, request);
  }
}
