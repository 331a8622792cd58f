/*
 * Lazily created singleton that wraps a Request in a RequestTask, records the caller's listener
 * under the task's request id, and runs the task on a fixed pool of 20 threads. The task calls
 * onResponse from its worker thread. onResponse removes the matching PendingRequest and forwards
 * the response head and the protocol result to that listener. The pending map is the only state
 * that both the caller thread in send and the pool threads in onResponse touch, so it is a
 * concurrent map.
 */
package com.tencent.assistant.protocol;

import android.os.Build;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.environment.AppEnvironment;
import com.tencent.assistant.protocol.environment.model.EnvHostInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProtocolManager implements ResponseListener {
    private static ProtocolManager instance;

    /**
     * Synchronized so that two threads calling it first at the same moment cannot each build a
     * manager with its own pool and pending map.
     */
    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    private HttpClientHolder httpClientFactory;
    private ConcurrentHashMap<Integer, PendingRequest> pendingRequests;
    private ExecutorService executor;

    private ProtocolManager() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        httpClientFactory = new HttpClientHolder();
        // Twenty tasks run at once. Further submissions wait in the pool's unbounded queue.
        executor = Executors.newFixedThreadPool(20);
        pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();
    }

    /**
     * Returns the task's request id, which equals requestId, or -1 when request is null or the
     * environment has no host info. The callback is notified later through onResponse.
     */
    public final int send(int requestId, Request request, ProtocolListener callback,
            RequestCallback decoder) {
        if (request == null) {
            return -1;
        }
        RequestTask task;
        EnvHostInfo envHostInfo = AppEnvironment.getInstance().getHostInfo();

        if (envHostInfo == null) {
            task = null;
        } else {
            // API 23以下使用HttpClient，23及以上使用HttpUrlConnStack
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                task = new RequestTask(httpClientFactory.getHttpClient(), envHostInfo.url,
                        requestId);
            } else {
                task = new RequestTask(new HttpUrlConnStack(), envHostInfo.url, requestId);
            }
            task.setNetInfo(envHostInfo.netInfo);
            task.setRequest(request);
            task.setListener(this);
            task.setResponseDecoder(decoder);
            // The host value goes into three host header names. RequestTask leaves out all custom
            // headers for URLs that contain its excluded host string.
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Host", envHostInfo.host);
            headers.put("X-Online-Host", envHostInfo.host);
            headers.put("x-tx-host", envHostInfo.host);
            task.setHeaders(headers);
        }
        if (task == null) {
            return -1;
        }

        PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.callback = callback;
        // The entry is registered before submission, so even a task that finishes at once finds
        // it. An existing entry with the same id is replaced.
        pendingRequests.put(task.getRequestId(), pendingRequest);
        // The finally block submits the task after the return value has been computed, so the id
        // returned is the one just registered.
        try {
            return task.getRequestId();
        } finally {
            executor.submit(task);
        }

    }

    @Override
    public final void onResponse(int requestId, int errCode, Request request, RspHead head,
            Response response, long startTime) {
        // Removing the entry means each registration is answered at most once. A report for an
        // unknown or already answered id is dropped. The listener gets onAuthResult with the
        // response head before onProtocolResponse.
        PendingRequest p = pendingRequests.remove(requestId);
        if (p != null) {
            ProtocolListener listener = p.callback;
            listener.onAuthResult(head, startTime);
            listener.onProtocolResponse(requestId, errCode, request, response);
        }
    }
}
