/*
 * Builds form parameters for server requests and signs them. create() hands out one shared Build:
 * the first call constructs it, and every later call clears its parameters and reloads the saved
 * token. Callers then add fields with addParam and finish with getParms(), which appends the token
 * and a SHA signature. Because the instance is shared, a caller must take its map from getParms()
 * before any other code calls create() again.
 */
package com.quanozo.wyrq.http;

import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.tools.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpPrarmsUtils {
    /**
     * One shared Build for the whole process; create() hands back this same instance, and
     * getParms() hands each request its own copy of the params.
     */
    private static Build build;

    public static Build create() {
        // The first call constructs the Build, which reads the stored token. Later calls reuse
        // that object and call clean() instead.
        if (build == null) {
            build = new HttpPrarmsUtils().newBuild();
        } else {
            build.clean();
        }
        return build;
    }

    private Build newBuild() {
        return new Build();
    }


    public class Build {
        /**
         * A LinkedHashMap keeps the insertion order, and the signature depends on it: the
         * query-like string follows this order, and the first value added becomes the signature's
         * prefix.
         */
        private HashMap<String, String> params = new LinkedHashMap<>();
        private String token;

        public Build() {
            token = MyApplication.user.getString("token", "");
        }

        private void clean() {
            params.clear();
            token =  MyApplication.user.getString("token", "");
        }

        public void addParam(String key, String value) {
            params.put(key, value);
        }

        public HashMap<String, String> getParms() {
            StringBuffer param = new StringBuffer();
            // With no params, the prefix stays the token. Otherwise it is the value of the first
            // key added. For example, a=1, b=2 and token T sign "1" + "a=1&b=2&token=T" + time +
            // "T".
            String fristParme = token;
            int i = 0;
            for (String key : params.keySet()) {
                if (i == 0)
                    fristParme = params.get(key);
                param.append(key).append("=").append(params.get(key)).append("&");
                i++;
            }
            param.append("token=").append(token);
            String hash = EncryptUtils.encryptToSHA(fristParme + param.toString() + Tools.getRealTime() + token);
            DebugUtility.showLog("格式化时间(S):"+Tools.getRealTime());
            DebugUtility.showLog("sha1加密后:"+hash);
            DebugUtility.showLog("手机imei:" + Tools.getPhoneImei(MyApplication.instance));
            // token and sign go into the map only after the hash is computed, so neither is part
            // of the signed string.
            params.put("token", token);
            params.put("sign", hash);
            return new LinkedHashMap<>(params);
        }


        public Map<String, String> getToken() {
            // Only the current time is signed, with no token or fields. The live map is returned
            // rather than a copy.
            String hash = EncryptUtils.encryptToSHA("" + Tools.getRealTime());
            DebugUtility.showLog("格式化时间(S):"+Tools.getRealTime());
            DebugUtility.showLog("sha1加密:"+hash);
            params.put("sign", hash);
            return params;
        }

    }
}
