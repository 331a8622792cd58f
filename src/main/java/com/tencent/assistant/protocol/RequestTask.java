/*
 * Runnable that makes one protocol round trip on a pool thread. It first checks the network, the
 * device id and the parameters. It then fills the request head from the app environment, encrypts
 * the request into a PkgReq, serializes it, and POSTs it through either an HttpUrlConnStack or an
 * HttpClient. The response body is read whole, parsed into a PkgRsp by the response decoder,
 * decrypted into a Response, and mapped to one result code. Each exit path reports through
 * reportResult, which notifies the ResponseListener and then emits a timing statistic. The setters
 * are expected to run before run, which reads those fields.
 */
package com.tencent.assistant.protocol;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.net.NetworkHelper;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.assistant.protocol.environment.AppEnvironment;
import com.tencent.assistant.protocol.environment.model.EnvDeviceInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.NetInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgReqHead;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.ReqHead;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.protocol.jce.SuperAppSDK.RspHead;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;
import com.tencent.assistant.statistics.StatTimeMonitor;
import com.tencent.assistant.st.model.EventStat;
import com.tencent.assistant.utils.ByteArrayPool;
import com.tencent.assistant.utils.PooledByteArrayStream;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.oem.superapp.mid.util.MidUtils;
import com.oem.superapp.mid.api.MidApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;

public final class RequestTask implements Runnable {
    // 请求错误码
    private static final int ERROR_NETWORK_UNAVAILABLE = -800;
    /**
     * These negative internal codes stay apart from HTTP status codes and server ret values, which
     * reportResult also passes through as the result code.
     */
    private static final int ERROR_INVALID_PARAM = -802;
    private static final int ERROR_ENCODE_FAILED = -876;
    private static final int ERROR_RSP_DATA_FANMAT = -803;
    private static final int ERROR_HTTP_CLIENT_NULL = -841;
    private static final int ERROR_DECODE_FAILED = -840;
    private static final int ERROR_REQUEST_DATA_FANMAT = -861;
    private static final int ERROR_UNSUPPORT_ENCODING = -820;
    private static final int ERROR_CLIENT_PROTOCOL = -821;
    private static final int ERROR_CONNECTION_TIMEOUT = -822;
    private static final int ERROR_READ_TIMEOUT = -823;
    private static final int ERROR_REFUSED_ERROR = -824;
    private static final int ERROR_SOCKET_ERROR = -825;
    private static final int ERROR_UNKNOW_HOST = -826;
    private static final int ERROR_UNKNOWN_ERROR = -827;
    private static final int ERROR_MID_IS_INVALID = -1101;

    private HttpClient httpClient;
    private HttpUrlConnStack httpStack;
    private NetInfo netInfo;
    private int requestId;
    private Request request;
    private HashMap<String, String> headers;
    private String url;
    private HttpPost httpPost;
    /**
     * Captured when the task is built, so the reported start time includes the time the task spent
     * queued in the executor before run.
     */
    private final long startTime = System.currentTimeMillis();

    private ResponseListener listener;
    private boolean done;

    /**
     * Default decoder. setResponseDecoder replaces it, even with null.
     */
    private RequestCallback responseDecoder = JceProtocolCodec.getInstance();

    /**
     * Constructor for the HttpUrlConnStack transport. httpClient stays null, so run sends through
     * the stack.
     */
    public RequestTask(HttpUrlConnStack httpStack, String url, int requestId) {
        this.requestId = requestId;
        this.httpStack = httpStack;
        this.url = url;
        done = false;
    }

    /**
     * Constructor for the shared HttpClient transport. httpStack stays null.
     */
    public RequestTask(HttpClient httpClient, String url, int requestId) {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.requestId = requestId;
        this.httpClient = httpClient;
        this.url = url;
        done = false;
    }

    public final int getRequestId() {
        return requestId;
    }

    @Override
    public final void run() {
        // check request validity
        if (!NetworkHelper.isNetworkAvailable()) {
            // Each early failure waits 50 ms, then reports and returns without sending anything.
            SystemClock.sleep(50);
            reportResult(ERROR_NETWORK_UNAVAILABLE, null, null);
            return;
        }

        // The device id from MidApi must pass MidApi.isValid, otherwise the request fails with
        // ERROR_MID_IS_INVALID.
        String openudid = MidApi.getMid(GlobalManager.self().getContext());

        if (!MidApi.isValid(openudid)) {
            SystemClock.sleep(50);
            reportResult(ERROR_MID_IS_INVALID, null, null);
            return;
        }

        // A task needs at least one of the two transports, a URL and a request.
        if ((httpClient == null && httpStack == null) || url == null || request == null) {
            SystemClock.sleep(50);
            reportResult(ERROR_INVALID_PARAM, null, null);
            return;
        }

        HttpResponse response = null;
        PowerManager.WakeLock wl = null;
        HttpEntity entity = null;
        // build http post
        if (!AppEnvironment.getInstance().isInitialized()) {
            // 初始化AppEnvironment
            AppEnvironment.getInstance().initialize();
        }
        httpPost = new HttpPost(url);
        AppEnvironment.getInstance();
        // User-Agent is sent as an empty value. Content-Type marks the body as raw bytes.
        httpPost.addHeader("User-Agent", "");
        httpPost.addHeader("Content-Type", "application/octet-stream");

        // Custom host headers are added only when the URL does not contain this host string.
        if (url.contains("3g.qq.com") == false) {
            addHeaders(httpPost, headers);
        }

        try {
            // jce编码
            PkgReq pkgReq;
            Request trxProtocolReq = request;

            if (trxProtocolReq != null) {
                // A request without a head is treated like a null request and is rejected below
                // with ERROR_INVALID_PARAM.
                ReqHead head = trxProtocolReq.head;
                if (head != null) {
                    // netInfo is always written. Device, host app, SDK and ROM info and both
                    // timestamps are written only when the environment has device info.
                    head.netInfo = netInfo;
                    EnvDeviceInfo envDeviceInfo = AppEnvironment.getInstance().getDeviceInfo();
                    if (envDeviceInfo != null) {
                        head.deviceInfo = envDeviceInfo.deviceInfo;
                        head.hostAppInfo = envDeviceInfo.hostAppInfo;
                        head.sdkInfo = envDeviceInfo.sdkInfo;
                        head.romInfo = envDeviceInfo.romInfo;

                        // svrTimestamp is the current time converted by MidUtils.toServerTime.
                        // clientTimestamp is the raw local clock.
                        head.svrTimestamp = MidUtils.toServerTime(System.currentTimeMillis());
                        head.clientTimestamp = System.currentTimeMillis();
                    }
                } else {
                    trxProtocolReq = null;
                }
            }
            if (trxProtocolReq == null) {
                SystemClock.sleep(50);
                reportResult(ERROR_INVALID_PARAM, null, null);
                return;
            }

            // 封包
            TransportResult result;
            result = new TransportResult();
            PkgReq pkg = new PkgReq();
            PkgReqHead pkgHead = new PkgReqHead();
            // The package head carries the request head's own requestId, not the task id used as
            // the key in ProtocolManager's pending map.
            pkgHead.requestId = trxProtocolReq.head.requestId;
            pkg.head = pkgHead;
            // encryptRequest fills pkg in place and returns the result code. Any non-zero code is
            // reported as it is.
            result.code = CsCommManager.getInstance().encryptRequest(trxProtocolReq, pkg);
            result.data = pkg;
            if (result.code != 0) {
                SystemClock.sleep(50);
                reportResult(result.code, null, null);
                return;
            }

            // pkgReq is null only when result.data is not a PkgReq, and that case is reported as
            // ERROR_ENCODE_FAILED.
            pkgReq = result.data instanceof PkgReq ? (PkgReq) result.data : null;
            if (pkgReq != null && pkgReq.head != null) {
                int pkgRequestId = pkgReq.head.requestId;
            }

            if (pkgReq == null) {
                SystemClock.sleep(50);
                reportResult(ERROR_ENCODE_FAILED, null, null);
                return;
            }

            // Logs the length of the encrypted body before serialization.
            String str = "pkgReq.body.length = " + pkgReq.body.length;
            com.tencent.bugly.crashreport.crash.jni.d.b("superapp_cscomm", str);

            byte[] bytes = null;
            if (pkgReq != null) {
                // Serializes the whole package, head and encrypted body, into the bytes of the
                // POST body.
                bytes = MidUtils.jceToBytes(pkgReq);
            }

            ByteArrayEntity ae = new ByteArrayEntity(bytes);
            httpPost.setEntity(ae);

            com.tencent.bugly.crashreport.crash.jni.d.b("superapp_cscomm", "send data size = " + bytes.length);

            // 获取wl
            Context context = AppEnvironment.getInstance().getContext();
            if (context != null) {
                // A partial wake lock keeps the CPU running during the network call. It is not
                // reference counted, so the one release in finally frees it.
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getSimpleName());
                wl.setReferenceCounted(false);
                wl.acquire();
            }
            // The stack takes precedence if both transports are set. ProtocolManager only ever
            // sets one.
            if (httpStack != null) {
                com.tencent.bugly.crashreport.crash.jni.d.c("ProtocolCost", ">>run use mHttpUrlConnectionStack");
                response = httpStack.execute(httpPost);
            } else if (httpClient != null) {
                com.tencent.bugly.crashreport.crash.jni.d.c("ProtocolCost", ">>run use mHttpClient");
                response = httpClient.execute(httpPost);
            }

            if (response != null) {
                // Only status 200 is parsed. Under 200, a body that
                // HttpClientFactory.isTextResponse reports as text is rejected with
                // ERROR_RSP_DATA_FANMAT.
                if (response.getStatusLine().getStatusCode() == 200) {
                    if (HttpClientFactory.isTextResponse(response)) {
                        reportResult(ERROR_RSP_DATA_FANMAT, null, null);
                        return;
                    }

                    // parse response
                    entity = response.getEntity();
                    if (entity != null) {
                        // The body is read in chunks through a pooled 2048-byte buffer into a
                        // pooled stream created with the declared content length. It is then
                        // copied into one array.
                        final int ENTITY_M_SIZE = 2 * 1024;
                        PooledByteArrayStream pbas = null;
                        InputStream instream = null;
                        byte[] buffer = null;
                        pbas = new PooledByteArrayStream(ByteArrayPool.getInstance(), (int) entity.getContentLength());

                        instream = entity.getContent();
                        buffer = ByteArrayPool.getInstance().getBuffer(ENTITY_M_SIZE);
                        int n = 0;
                        while ((n = instream.read(buffer)) != -1) {
                            pbas.write(buffer, 0, n);
                        }
                        byte[] data = pbas.toByteArray();

                        // A null PkgRsp gives a null decryptResult, which is reported as
                        // ERROR_REQUEST_DATA_FANMAT. A non-zero decrypt code is reported as it is.
                        PkgRsp pkgRsp = responseDecoder.parseResponse(data);
                        final TransportResult decryptResult = pkgRsp == null ? null : decryptRespPackage(pkgRsp);
                        if (decryptResult == null) {
                            reportResult(ERROR_REQUEST_DATA_FANMAT, null, null);
                            return;
                        }

                        if (decryptResult.code != 0) {
                            reportResult(decryptResult.code, null, null);
                            return;
                        }

                        final Response protocolRsp = decryptResult.data instanceof Response ? (Response) decryptResult.data
                                : null;
                        // A head.ret of 0 reports 0 with the head and the response. Any other ret
                        // is reported as that ret with both. A missing head gives
                        // ERROR_DECODE_FAILED. For example, ret 5 reaches the listener as errCode
                        // 5 with the response attached.
                        if (protocolRsp != null) {
                            RspHead head = protocolRsp.head;
                            if (head != null && head.ret == 0) {
                                reportResult(0, protocolRsp.head, protocolRsp);
                            } else {
                                if (head != null) {
                                    reportResult(head.ret, head, protocolRsp);
                                } else {
                                    reportResult(ERROR_DECODE_FAILED, null, null);
                                }
                            }
                        } else {
                            reportResult(ERROR_REQUEST_DATA_FANMAT, null, null);
                        }
                    } else {
                        reportResult(ERROR_DECODE_FAILED, null, null);
                        return;
                    }
                } else {
                    // Any status other than 200, for example 404, is passed through as the error
                    // code. The entity is kept so that finally consumes it.
                    entity = response.getEntity();
                    reportResult(response.getStatusLine().getStatusCode(), null, null);
                    return;
                }
            } else {
                // Reached when neither transport produced a response.
                reportResult(ERROR_HTTP_CLIENT_NULL, null, null);
                return;
            }
        } catch (MalformedURLException e) {
            reportResult(ERROR_UNSUPPORT_ENCODING, null, null);
        } catch (ClientProtocolException e) {
            reportResult(ERROR_CLIENT_PROTOCOL, null, null);
        } catch (ConnectTimeoutException e) {
            reportResult(ERROR_CONNECTION_TIMEOUT, null, null);
        } catch (ConnectException e) {
            reportResult(ERROR_REFUSED_ERROR, null, null);
        } catch (SocketTimeoutException e) {
            reportResult(ERROR_READ_TIMEOUT, null, null);
        } catch (SocketException e) {
            reportResult(ERROR_SOCKET_ERROR, null, null);
        } catch (IOException e) {
            // Any other IOException, including a failure while reading the body, is reported as
            // ERROR_UNKNOW_HOST.
            reportResult(ERROR_UNKNOW_HOST, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            reportResult(ERROR_UNKNOWN_ERROR, null, null);
        } catch (Throwable t) {
            new RuntimeException(t);
            reportResult(ERROR_UNKNOWN_ERROR, null, null);
        } finally {
            // Runs on every path once the try has started, including the early returns inside it.
            // It releases the wake lock and consumes the entity, which frees its underlying
            // stream.
            if (wl != null && wl.isHeld()) {
                wl.release();
            }
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies each map entry onto the request as a header. A null request or map adds nothing.
     * addHeader appends, so these headers sit alongside User-Agent and Content-Type.
     */
    private static void addHeaders(final HttpPost req, final HashMap<String, String> headers) {
        if (req != null && headers != null) {
            for (Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                req.addHeader(entry.getKey().toString(), entry.getValue().toString());
            }
        }
    }

    /**
     * Returns null only for a null package. Otherwise it returns the code from decryptResponse,
     * with the Response that call filled in place as data.
     */
    private TransportResult decryptRespPackage(PkgRsp dataPkg) {
        if (dataPkg == null) {
            return null;
        } else {
            TransportResult result;
            result = new TransportResult();
            Response rsp = new Response();
            result.code = CsCommManager.getInstance().decryptResponse(dataPkg, rsp);
            result.data = rsp;
            return result;
        }
    }

    /**
     * The listener is notified first, so the caller gets the result even when the statistic is
     * skipped. The event records the start and end in server time and the result code. Its
     * actionName lists mpReq's command ids joined by commas in the map's iteration order; for
     * example, keys 3 and 7 give "3,7".
     */
    private void reportResult(int id, RspHead head, final Response response) {
        if (listener != null) {
            listener.onResponse(requestId, id, request, head, response, startTime);
        }

        // -- 完成本次请求(成功或者失败)发送回包统计事件
        Request reqPkg = request;

        int responseCode = id;
        EventStat eStat = new EventStat();
        eStat.timestamp = MidUtils.toServerTime(startTime);
        eStat.timestampEnd = MidUtils.toServerTime(System.currentTimeMillis());

        eStat.resultCode = responseCode;
        if (reqPkg != null && reqPkg.mpReq != null) {
            // 只有一个cmd为1的请求时不统计
            if (reqPkg.mpReq.size() == 1 && reqPkg.mpReq.containsKey(1)) {
                return;
            }

            StringBuilder cmdIds = new StringBuilder();
            Iterator<Integer> ite = reqPkg.mpReq.keySet().iterator();
            while (ite.hasNext()) {
                int cmdId = ite.next();
                cmdIds.append(cmdId);
                if (ite.hasNext()) {
                    cmdIds.append(",");
                }
            }
            eStat.actionName = cmdIds.toString();
        }

        StatTimeMonitor.getInstance().report(eStat);
    }

    /**
     * ProtocolManager calls these setters before submitting the task. run reads the fields only
     * once it starts.
     */
    public final void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public final void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    public final void setResponseDecoder(RequestCallback responseDecoder) {
        this.responseDecoder = responseDecoder;
    }

    public final void setNetInfo(NetInfo netInfo) {
        this.netInfo = netInfo;
    }
}
