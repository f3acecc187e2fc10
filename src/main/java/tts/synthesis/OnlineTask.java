/*
 * Sends one signed, form-encoded POST synthesis request and reports the result. call runs
 * sendRequest, which builds parameters from TtsSettings, signs them, posts them, and passes the
 * body to parseResponse. The shared responseParser carries the parsed audio, code and message back
 * to call, which hands them to the callback whatever the outcome. Failures come back as a TtsError
 * rather than as exceptions, and null means success. responseParser state stays on the instance
 * between calls.
 */
package tts.synthesis;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpClientHolder;
import okhttp3.HttpUrl;
import tts.ErrorCode;
import tts.ErrorResponse;
import tts.TtsError;

public class OnlineTask implements Callable<TtsError> {

    /**
     * method, host and path are used only to build the string that is signed; the connection
     * target comes from endpoint.
     */
    private final String method = "POST";
    private final String host = "tts.tencentcloudapi.com";
    private final String path = "";
    private final String scheme = "https";
    private final String endpoint = "https://tts.tencentcloudapi.com/";

    private TtsRequest request;
    private ResultCallback callback;
    /**
     * Holds the outcome of the last parseResponse; call reads the audio from it after sendRequest
     * returns, even on failure.
     */
    private TtsResponseParser responseParser;

    protected OnlineTask(TtsRequest request, ResultCallback callback) {
        this.request = request;
        this.callback = callback;
        this.responseParser = new TtsResponseParser();
    }

    /**
     * Returns null on success and a TtsError for a signing failure, an empty body, a service error
     * or a network or encoding failure.
     */
    private TtsError sendRequest() {
        String text = this.request.getText();
        TtsError error = null;
        String response = "";
        try {
            // Sent to the local stand-in server (ServerConfig.BASE_URL), keeping the path.
            URL url = HttpClientHolder.toServerUrl(HttpUrl.get(endpoint)).url();

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Output must be enabled before getOutputStream is used; caches are off so each
            // synthesis reaches the server.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // Both timeouts are in milliseconds, taken from TtsSettings.
            connection.setConnectTimeout(TtsSettings.getInstance().getConnectTimeout());
            connection.setReadTimeout(TtsSettings.getInstance().getReadTimeout());

            TtsParamsBuilder signParams = new TtsParamsBuilder();
            signParams.setText(text);

            signParams.setVoiceType(TtsSettings.getInstance().getVoiceType());
            signParams.setVolume(TtsSettings.getInstance().getVolume());
            signParams.setSpeed(TtsSettings.getInstance().getSpeed());
            signParams.setProjectId(TtsSettings.getInstance().getProjectId());
            signParams.setPrimaryLanguage(TtsSettings.getInstance().getPrimaryLanguage());
            signParams.setSampleRate(TtsSettings.getInstance().getSampleRate());
            // A null codec is left out, so the builder is never given null.
            if(TtsSettings.getInstance().getCodec() != null) {
                signParams.setCodec(TtsSettings.getInstance().getCodec());
            }

            // Signature is added only after signing, so it is never part of the signed string.
            String sign = sign(signParams.build());
            // A null signature means the HMAC step failed, and nothing is sent.
            if (sign == null) {
                return new TtsError(ErrorCode.TTS_ERROR_CODE_GENERATE_SIGN_FAIL);
            }

            Map<String, Object> params = signParams.build();
            params.put("Signature",sign);

            // Each value is URL-encoded as UTF-8 and the pairs are joined with "&"; keys are not
            // encoded. Example: Text "a b" becomes "Text=a+b". params always contains at least
            // Signature, so there is a trailing "&" to remove.
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String paramValue = URLEncoder.encode(entry.getValue().toString(),"UTF-8");
                body.append(String.format(Locale.CHINESE, "%s=%s", entry.getKey(), paramValue)).append("&");
            }
            body.deleteCharAt(body.lastIndexOf("&"));
            byte[] requestBody = body.toString().getBytes("UTF-8");

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.write(requestBody);
            output.flush();
            output.close();

            // Only HTTP 200 is read. Lines are joined without their line breaks, which leaves JSON
            // intact, and an empty 200 body is a decode failure. Any other status becomes an
            // IOException carrying the status message, which is mapped below to a network error.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                StringBuilder resultBuffer = new StringBuilder("");
                String str;
                while ((str = reader.readLine()) != null) {
                    resultBuffer.append(str);
                }
                reader.close();
                if (resultBuffer.length() < 1) {
                    return new TtsError(ErrorCode.TTS_ERROR_CODE_DECODE_FAIL);
                }
                response = resultBuffer.toString();
            } else {
                String errorMsg = connection.getResponseMessage();
                connection.disconnect();
                throw new IOException(errorMsg);
            }

            parseResponse(response);

            if (!responseParser.isSuccess()) {
                TextUtils.isEmpty(responseParser.getRequestId());
                // A service error is reported as an ErrorResponse, which keeps the raw body, only
                // when both code and message are non-empty; anything else becomes a decode
                // failure.
                if(responseParser.getMessage() != null && responseParser.getCode() != null && responseParser.getMessage().length() > 0 && responseParser.getCode().length() > 0) {
                    return new TtsError(new ErrorResponse(responseParser.getCode(), responseParser.getMessage(),response));
                } else {
                    return new TtsError(ErrorCode.TTS_ERROR_CODE_DECODE_FAIL);
                }
            }

            error = null;
        } catch (MalformedURLException e) {
            // All three exception types map to the same network-connect error and keep the cause.
            error = new TtsError(ErrorCode.TTS_ERROR_CODE_NETWORK_CONNECT_FAILED, e);
        } catch (UnsupportedEncodingException e) {
            error = new TtsError(ErrorCode.TTS_ERROR_CODE_NETWORK_CONNECT_FAILED, e);
        } catch (IOException e) {
            error = new TtsError(ErrorCode.TTS_ERROR_CODE_NETWORK_CONNECT_FAILED, e);
        }

        return error;
    }

    /**
     * Builds method + host + "/" + path + "?" followed by key=value pairs in map iteration order,
     * joined with "&" and not URL-encoded, then signs it with HMAC-SHA1 and Base64 without line
     * wraps. Example: with an empty path and params A=1, B=2 the signed text is
     * "POST<host>/?A=1&B=2". Returns null when any crypto step throws.
     */
    private String sign(Map<String, Object> signParams) {

        if(signParams!= null){
            Log.d("tts params", String.valueOf(signParams));
        }

        String signMethod = this.method;
        String signStr = String.format(Locale.CHINESE, "%s%s/%s?", signMethod, this.host, this.path);
        StringBuilder buffer = new StringBuilder(signStr);

        for (Map.Entry<String, Object> entry : signParams.entrySet()) {
            buffer.append(String.format(Locale.CHINESE, "%s=%s", entry.getKey(), String.valueOf(entry.getValue())));
            buffer.append("&");
        }
        buffer.deleteCharAt(buffer.lastIndexOf("&"));

        SecretKeySpec signingKey;
        String hashAlgorithm = "HmacSHA1";
        String sign = null;
        try {
            // The key bytes use the platform default charset, while the signed text below is
            // encoded as UTF-8.
            signingKey = new SecretKeySpec(TtsSettings.getInstance().getSecretKey().getBytes(), hashAlgorithm);
            Mac mac = Mac.getInstance(hashAlgorithm);
            mac.init(signingKey);
            sign = Base64.encodeToString(mac.doFinal(buffer.toString().getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Log.e("tts","generate sign fail");
        } catch (InvalidKeyException e) {
            Log.e("tts","generate sign fail");
        } catch (UnsupportedEncodingException e) {
            Log.e("tts","generate sign fail");
        }
        Log.d("tts sign", sign);
        return sign;
    }
    /**
     * Success is reset first so that a true from an earlier parse cannot carry over. The body must
     * be {"Response":{...}}, and a missing key makes org.json throw a JSONException, which is
     * caught below. An "Error" object fills code and message; otherwise Audio, RequestId and
     * SessionId are all required, and if one is missing the catch sets success back to false.
     */
    private void parseResponse(String response) {
        responseParser.setSuccess(false);

        if (response == null || response.length() == 0) {
            return;
        }
        try {
            JSONObject respObj = new JSONObject(response);
            JSONObject responseObj = respObj.getJSONObject("Response");
            if (responseObj == null) {
                return;
            }
            if (responseObj.has("Error")) {
                // 出现错误
                JSONObject errorObj = responseObj.getJSONObject("Error");
                this.responseParser.setMessage(errorObj.getString("Message"));
                this.responseParser.setCode(errorObj.getString("Code"));
                Log.d("OnlineTask", "tts RequestId" + this.responseParser.getRequestId());
            }  else {
                // 解析结果
                this.responseParser.setSuccess(true);
                this.responseParser.setAudio(responseObj.getString("Audio"));
                this.responseParser.setRequestId(responseObj.getString("RequestId"));
                this.responseParser.setSessionId(responseObj.getString("SessionId"));
                Log.d("OnlineTask", "tts RequestId" + this.responseParser.getRequestId());
            }
        } catch (JSONException e) {
            this.responseParser.setSuccess(false);
            Log.e("OnlineTask","tts" + e.getMessage());
        }
    }

    /**
     * The callback runs on success and on failure alike, always with status 0 and the audio
     * responseParser holds, so callers tell the outcome apart by error.
     */
    @Override
    public TtsError call() {

        long start = System.currentTimeMillis();
        TtsError error = sendRequest();
        Log.d("OnlineTask", "online time: " + (System.currentTimeMillis() - start) + "ms");
        if (callback != null) {
            callback.onResult(this.responseParser.getAudio(), this.request, 0, error);
        }
        return error;

    }
}
