/*
 * A base class for protocol requests. Each send wraps its JceStruct requests in a list, takes a
 * fresh sequence number and records it in seqMap with the caller-facing requestId, then hands the
 * list to ProtocolSecurityManager with this object as the callback. onProtocoRequestFinish removes
 * that entry by sequence number and sends it to either single or multi handling. A failed single
 * request may be resent under the same requestId, with its count kept in retryMap. Subclasses
 * override the success and failure callbacks and the three retry hooks, which by default turn
 * retrying off.
 */
package com.tencent.assistant.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.JceProtocolCodec;
import com.tencent.assistant.protocol.RequestCallback;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;
import com.tencent.assistant.protocol.security.ProtocolCallback;
import com.tencent.assistant.protocol.security.ProtocolResult;
import com.tencent.assistant.protocol.security.ProtocolSecurityManager;
import com.tencent.assistant.utils.UniqueIdGenerator;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseProtocolRequest implements ProtocolCallback {
    /**
     * Maps each in-flight sequence number to its request. An entry is removed on finish or on send
     * failure, so a callback with an unknown sequence number does nothing.
     */
    private Map<Integer, RequestEntry> seqMap;
    /**
     * Counts the resends already made for each requestId. A success removes the entry.
     */
    private Map<Integer, Integer> retryMap;

    public BaseProtocolRequest() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.seqMap = new ConcurrentHashMap<>(2);
        this.retryMap = new ConcurrentHashMap<>();
    }

    /**
     * Resends and explicit ids come through here. A null request returns -1 without sending, and
     * no sequence entry is made.
     */
    protected int send(int requestId, JceStruct request) {
        if (request == null) {
            return -1;
        }
        return send(requestId, wrapRequest(request), JceProtocolCodec.getInstance(), false);
    }

    /**
     * Takes a new id from getUniqueId for the request and returns that id when the send is
     * accepted.
     */
    protected int send(JceStruct requestst) {
        if (requestst == null) {
            return -1;
        }
        List<JceStruct> reqList = wrapRequest(requestst);
        return send(getUniqueId(), reqList, JceProtocolCodec.getInstance(), false);
    }

    /**
     * On success it returns requestId, not the sequence number, so callers match callbacks by
     * requestId. A requestId of zero or less is replaced with a new unique id. The entry is stored
     * before sendRequest so that a callback made during that call still finds it.
     */
    protected int send(int requestId, List<JceStruct> request, RequestCallback codec, boolean multiRequest) {
        int seq = UniqueIdGenerator.nextId();
        if (requestId <= 0) {
            requestId = getUniqueId();
        }
        RequestEntry entry = new RequestEntry();
        entry.requestId = requestId;
        entry.multiRequest = multiRequest;
        this.seqMap.put(Integer.valueOf(seq), entry);
        int result = ProtocolSecurityManager.getInstance().sendRequest(seq, request, this, codec);
        if (result != -1) {
            return requestId;
        }
        // sendRequest reported -1, so the unused entry is dropped and -1 goes back to the caller.
        this.seqMap.remove(Integer.valueOf(seq));
        return result;
    }

    protected int getUniqueId() {
        return UniqueIdGenerator.nextId();
    }

    public void onUpdateRspHeadData(RspHead head) {
    }

    @Override // com.tencent.assistant.protocol.security.ProtocolCallback
    public void onProtocoRequestFinish(int seqId, int errorCode, List<ProtocolResult> results) {
        // remove both looks up the entry and consumes it, so a second callback for the same
        // sequence number finds null and returns.
        RequestEntry entry = this.seqMap.remove(Integer.valueOf(seqId));
        if (entry == null) {
            return;
        }
        if (entry.multiRequest) {
            onMultiRequestFinish(entry.requestId, errorCode, results);
        } else {
            processSingleRequestFinish(entry, results);
        }
    }

    private void processSingleRequestFinish(RequestEntry entry, List<ProtocolResult> results) {
        JceStruct response = null;
        JceStruct request = null;
        // -840 is the code used when results is null or empty; retry uses the same code when a
        // resend cannot be sent.
        int errorCode = -840;
        if (results != null && results.size() > 0) {
            response = results.get(0).response;
            request = results.get(0).request;
            errorCode = results.get(0).resultCode;
        }
        // A success clears the retry count, so a later failure under the same requestId starts
        // counting from zero.
        if (errorCode == 0) {
            if (this.retryMap.containsKey(Integer.valueOf(entry.requestId))) {
                this.retryMap.remove(Integer.valueOf(entry.requestId));
            }
            onRequestSuccessed(entry.requestId, request, response);
        } else if (needRetry(entry.requestId, errorCode, request)) {
            retry(entry.requestId, request);
        } else {
            onRequestFailed(entry.requestId, errorCode, request, response);
        }
    }

    /**
     * The first failure has no count yet, so the max is not checked. Example: with getMaxTryTimes
     * 3 and both hooks true, error -850 retries at counts 0 to 2 and fails at count 3. Error -800
     * never retries, because the code must be below -800.
     */
    private boolean needRetry(int requestId, int errorCode, JceStruct request) {
        if (this.retryMap.containsKey(Integer.valueOf(requestId))) {
            return subRetryCondition(errorCode, request) && isNeedRetry() && this.retryMap.get(Integer.valueOf(requestId)).intValue() < getMaxTryTimes() && errorCode < -800;
        }
        return isNeedRetry() && subRetryCondition(errorCode, request) && errorCode < -800;
    }

    private void retry(int requestId, JceStruct request) {
        // The first retry stores 1 and each later one adds 1, so the count equals the resends made
        // so far.
        if (this.retryMap.containsKey(Integer.valueOf(requestId))) {
            int time = this.retryMap.get(Integer.valueOf(requestId)).intValue();
            this.retryMap.put(Integer.valueOf(requestId), Integer.valueOf(time + 1));
        } else {
            this.retryMap.put(Integer.valueOf(requestId), 1);
        }
        Log.d("retry", "retry seq = " + String.valueOf(this.retryMap.get(Integer.valueOf(requestId))) + " request = " + request);
        // The resend keeps the same requestId but gets a new sequence number. Only an immediate
        // send failure is reported here as -840; any later outcome comes back through
        // onProtocoRequestFinish.
        if (send(requestId, request) == -1) {
            onRequestFailed(requestId, -840, request, null);
        }
    }

    private List<JceStruct> wrapRequest(JceStruct request) {
        if (request == null) {
            return null;
        }
        List<JceStruct> list = new ArrayList<>(1);
        list.add(request);
        return list;
    }

    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
    }

    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
    }

    /**
     * Multi requests are never retried; the whole result list is passed on, split only by the
     * overall error code.
     */
    protected void onMultiRequestFinish(int requestId, int errorCode, List<ProtocolResult> result) {
        if (errorCode == 0) {
            onRequestSuccessed(requestId, result);
        } else {
            onRequestFailed(requestId, errorCode, result);
        }
    }

    protected void onRequestSuccessed(int requestId, List<ProtocolResult> result) {
    }

    protected void onRequestFailed(int requestId, int errorCode, List<ProtocolResult> result) {
    }

    /**
     * Together with getMaxTryTimes and subRetryCondition, this default turns retrying off; a
     * subclass must override all three to get retries.
     */
    protected boolean isNeedRetry() {
        return false;
    }

    protected int getMaxTryTimes() {
        return 0;
    }

    protected boolean subRetryCondition(int errorCode, JceStruct request) {
        return false;
    }

    private class RequestEntry {
        public int requestId;
        public boolean multiRequest;

        private RequestEntry() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.antiLazyLoadEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }
}
