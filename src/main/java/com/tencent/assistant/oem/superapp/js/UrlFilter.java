/*
 * Decides whether a URL is allowed by comparing its lowercased host with the hosts of all page
 * URLs that GlobalManager reports. isAllowed rebuilds its rule list from that collection on every
 * call, so pages added there take effect at once. Each rule matches either the exact host or, when
 * its pattern starts with *, any host ending in the rest of the pattern. The answer is true once a
 * matching rule has a non-zero expiresAt. getInstance gives one shared filter, and methodCodes
 * maps bridge method names to integer codes.
 */
package com.tencent.assistant.oem.superapp.js;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class UrlFilter {
    private static final int BEGIN_METHOD_CODE = 0;
    private static UrlFilter instance;

    /**
     * type 1 compares the host, type 2 compares the whole URL string, and any other type uses
     * compiledPattern. expiresAt becomes isAllowed's result, where 0 means denied.
     */
    public static final class UrlRule {
        long expiresAt;
        String pattern;
        Pattern compiledPattern;
        int type;

        public UrlRule() {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }

        // Every rule is currently a host rule that never expires; the arguments are ignored.
        public UrlRule(int ruleType, String pattern, long expiresAt) {
            type = 1;
            this.expiresAt = Long.MAX_VALUE;
            this.pattern = pattern;
            if (type == 3)
                this.compiledPattern = Pattern.compile(pattern);
        }
    }

    /**
     * Maps bridge method names to integer codes starting at BEGIN_METHOD_CODE (0). Lookups must
     * use the exact key string, since HashMap compares keys by equals.
     */
    private static final Map<String, Integer> methodCodes;

    static {
        methodCodes = new HashMap();
        new HashMap<>();
        methodCodes.put("startDownload", Integer.valueOf(BEGIN_METHOD_CODE));
        methodCodes.put("pauseDownload", Integer.valueOf(1));
        methodCodes.put("cancelDownload", Integer.valueOf(2));
        methodCodes.put("continueDownload", Integer.valueOf(3));
        methodCodes.put("queryDownload", Integer.valueOf(4));
        methodCodes.put("getAppInfo", Integer.valueOf(5));
        methodCodes.put("open", Integer.valueOf(6));
        methodCodes.put("getSignature", Integer.valueOf(7));
        methodCodes.put("install", Integer.valueOf(8));
        methodCodes.put("openNewWindow", Integer.valueOf(9));
        methodCodes.put("toast", Integer.valueOf(10));
        methodCodes.put("finish", Integer.valueOf(11));
        methodCodes.put("getUserAppList", Integer.valueOf(12));
        methodCodes.put("getAppCount", Integer.valueOf(13));
        methodCodes.put("getAppInfo", Integer.valueOf(14));
        methodCodes.put("getAgentData", Integer.valueOf(15));
        methodCodes.put("queryAppState", Integer.valueOf(16));
        methodCodes.put("saveData", Integer.valueOf(17));
        methodCodes.put("getData", Integer.valueOf(18));
        methodCodes.put("onBtnBack", Integer.valueOf(19));
        methodCodes.put("getTaskState", Integer.valueOf(20));
        methodCodes.put("deleteOverTask", Integer.valueOf(21));
        methodCodes.put("setInterceptBtnBack ", Integer.valueOf(22));
        methodCodes.put("isInterceptBackBtn  ", Integer.valueOf(23));
        methodCodes.put("showErrorPage  ", Integer.valueOf(24));
        methodCodes.put("showPics ", Integer.valueOf(25));
        methodCodes.put("setClipboard  ", Integer.valueOf(26));
        methodCodes.put("getDownloadCount  ", Integer.valueOf(27));
        methodCodes.put("report", Integer.valueOf(28));
        methodCodes.put("recycle", Integer.valueOf(29));
        methodCodes.put("getClipboard", Integer.valueOf(30));
        methodCodes.put("dispatchEvent", Integer.valueOf(31));
    }

    public UrlFilter() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Creates the instance on first use. synchronized stops two threads from both seeing null and
     * building two instances.
     */
    public static synchronized UrlFilter getInstance() {
        if (instance == null) {
            instance = new UrlFilter();
        }
        return instance;
    }

    // Checks whether the host of the given URL matches one of the page URLs known to GlobalManager.
    public final boolean isAllowed(String methodName) {
        // Stays 0 unless a rule matches, and 0 means not allowed.
        long allowed = 0;
        if (!TextUtils.isEmpty(methodName)) {
            Uri u = Uri.parse(methodName);
            String host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                host = host.toLowerCase();
                List<UrlRule> rules = new ArrayList();
                // A null collection leaves the rule list empty, so the result is false.
                Collection<String> tmpUrlList = GlobalManager.self().getAllPageUrls();
                if (tmpUrlList != null) {
                    for (String url : tmpUrlList) {
                        if (!TextUtils.isEmpty(url)) {
                            // Entries with no host are skipped. Hosts are lowercased on both
                            // sides, so the comparison ignores case.
                            url = Uri.parse(url).getHost();
                            if (!TextUtils.isEmpty(url)) {
                                rules.add(new UrlRule(1, url.toLowerCase(), Long.MAX_VALUE));
                            }
                        }
                    }
                }
                boolean found = false;
                for (UrlRule rule : rules) {
                    switch (rule.type) {
                        case 1:
                            // A leading * makes a suffix rule. *.example.com matches
                            // a.example.com, because it ends with .example.com, but not
                            // example.com itself.
                            if (rule.pattern.startsWith("*")) {
                                if (host.endsWith(rule.pattern.substring(1))) {
                                    found = true;
                                    break;
                                }
                                found = false;
                                break;
                            }
                            // Without *, the host must equal the pattern exactly.
                            if (host == null || !host.equals(rule.pattern)) {
                                found = false;
                                break;
                            }
                            found = true;
                            break;
                        case 2:
                            // Compares the raw argument, not the host, against the pattern.
                            if (methodName.equals(rule.pattern)) {
                                found = true;
                                break;
                            }
                            found = false;
                            break;
                        default:
                            found = rule.compiledPattern.matcher(methodName).matches();
                            break;
                    }
                    // The first matching rule wins. Its expiresAt, Long.MAX_VALUE for every rule
                    // built above, becomes the result.
                    if (found) {
                        allowed = rule.expiresAt;
                        break;
                    }
                }
            }
        }
        if (allowed != 0) {
            return true;
        }
        return false;
    }
}
