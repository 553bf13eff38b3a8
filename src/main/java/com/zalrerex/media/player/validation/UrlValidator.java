/*
 * Asks a remote portal whether a media URL is valid by posting a signed, asynchronous request. The
 * url is wrapped in JSON and URL-encoded. The signature covers each parameter name followed by its
 * value, in alphabetical name order, with the app secret appended at the end. The response string
 * arrives on the HTTP thread through ValidateCallbackWrapper.
 */
package com.zalrerex.media.player.validation;

import com.zalrerex.media.player.config.ApiConfig;
import com.zalrerex.media.player.util.SignUtil;
import com.zalrerex.media.player.http.HttpClient;
import com.zalrerex.sdk.log.ZalreRexLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UrlValidator {
    private static String validateCmd = "media.url.validate";
    private static String portalUrl = "https://mediacloud.example/api/sdk/portal.php";

    public interface ValidateCallback {
        void onResult(String response);
    }

    public static void validate(String url, ValidateCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();

        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            String jsonParams = json.toString();

            // This encoded form goes both into the signature and into the posted value, and
            // buildQuery in HttpClient encodes it a second time.
            jsonParams = URLEncoder.encode(jsonParams);

            sb.append("appid").append(ApiConfig.appId)
                    .append("cmd").append(validateCmd)
                    .append("params").append(jsonParams)
                    .append("timestamp").append(timestamp)
                    .append(ApiConfig.appSecret);
            String sign = SignUtil.sign(sb.toString());

            Map<String, String> params = new HashMap<>();
            params.put("appid",ApiConfig.appId);
            params.put("cmd",validateCmd);
            params.put("params",jsonParams);
            params.put("sign",sign);
            params.put("timestamp",timestamp);

            HttpClient.postAsync(portalUrl,params, new ValidateCallbackWrapper(callback));
        } catch (Exception e) {
            e.printStackTrace();
            ZalreRexLogger.e(e.getMessage());
        }
    }
}
