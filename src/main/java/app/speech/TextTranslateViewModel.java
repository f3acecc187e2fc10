/*
 * Holds the state of a text translation screen: language tables parsed from embedded JSON, the
 * chosen source and target codes, and the translated text. translate checks the input, then passes
 * the same VIP-or-trial gate and a PreflightChecker.check before calling the translate endpoint
 * with the current codes. Results go to resultText, error texts to stringData, and a 1 to
 * integerData when a non-VIP user may not proceed. A failure whose message starts with a fixed
 * prefix reroutes the text through English by translateAutoDetect.
 */
package app.speech;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseApplication;
import app.base.BaseViewModel;
import app.user.session.UserSession;
import app.util.DataStore;

import com.google.gson.Gson;
import com.brivetro.asr.api.response.AsrApiResponse;

import retrofit2.Call;
import com.google.gson.reflect.TypeToken;
import app.config.AppConfigManager;
import api.SpeechApi;
import app.log.Logger;
import app.util.ListUtils;
import translation.TranslateResult;
import app.http.HttpClientHolder;
import app.callback.ApiCallback;
import app.preflight.PreflightChecker;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextTranslateViewModel extends BaseViewModel {

    private Logger logger = Logger.getLogger("TextTranslateViewModel");

    /**
     * langNames maps each code to its display name; getSourceName, getTargetName and getLangName
     * return null for a code that is not a key.
     */
    public Map<String, String> langNames = null;      // code → 显示名
    /**
     * langTargets gives the target codes allowed for each source code; getTargetLangs reads it
     * with the current sourceLang.
     */
    public Map<String, List<String>> langTargets = null; // 源语言代码 → 可用目标代码列表
    /**
     * langCodes lists 18 codes in display order; zh-TW is a key of langNames and langTargets but
     * is not in this list.
     */
    public List<String> langCodes = null;

    /**
     * Both codes start as auto and en; the setters use postValue, so getValue keeps returning the
     * old code until the main thread applies the post.
     */
    public MutableLiveData<String> sourceLang = new MutableLiveData<>("auto"); // 源语言代码
    public MutableLiveData<String> targetLang = new MutableLiveData<>("en");  // 目标代码
    public MutableLiveData<String> resultText = new MutableLiveData<>();      // 译文文本


    public TextTranslateViewModel() {
        Gson gson = new Gson();
        Type langType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Type targetType = new TypeToken<HashMap<String, List<String>>>() {
        }.getType();
        Type listType = new TypeToken<List<String>>() {
        }.getType();

        // Gson parses the literals once per instance into the TypeToken types above, so each
        // ViewModel builds its own maps and list.
        langNames = gson.fromJson("{\"auto\":\"自动识别\",\"zh\":\"简体中文\",\"zh-TW\":\"繁体中文\",\"en\":\"英语\",\"ja\":\"日语\",\"ko\":\"韩语\",\"fr\":\"法语\",\"es\":\"西班牙语\",\"it\":\"意大利语\",\"de\":\"德语\",\"tr\":\"土耳其语\",\"ru\":\"俄语\",\"pt\":\"葡萄牙语\",\"vi\":\"越南语\",\"id\":\"印尼语\",\"th\":\"泰语\",\"ms\":\"马来西亚语\",\"ar\":\"阿拉伯语\",\"hi\":\"印地语\"}", langType);

        //源语言代码 → 可用目标代码列表
        langTargets = gson.fromJson("{\"auto\":[\"zh\",\"en\",\"ja\",\"ko\",\"fr\",\"es\",\"it\",\"de\",\"tr\",\"ru\",\"pt\",\"vi\",\"id\",\"th\",\"ms\"],\"zh\":[\"en\",\"ja\",\"ko\",\"fr\",\"es\",\"it\",\"de\",\"tr\",\"ru\",\"pt\",\"vi\",\"id\",\"th\",\"ms\"],\"zh-TW\":[\"en\",\"ja\",\"ko\",\"fr\",\"es\",\"it\",\"de\",\"tr\",\"ru\",\"pt\",\"vi\",\"id\",\"th\",\"ms\"],\"en\":[\"zh\",\"ja\",\"ko\",\"fr\",\"es\",\"it\",\"de\",\"tr\",\"ru\",\"pt\",\"vi\",\"id\",\"th\",\"ms\",\"ar\",\"hi\"],\"ja\":[\"zh\",\"en\",\"ko\"],\"ko\":[\"zh\",\"en\",\"ja\"],\"fr\":[\"zh\",\"en\",\"es\",\"it\",\"de\",\"tr\",\"ru\",\"pt\"],\"es\":[\"zh\",\"en\",\"fr\",\"it\",\"de\",\"tr\",\"ru\",\"pt\"],\"it\":[\"zh\",\"en\",\"fr\",\"es\",\"de\",\"tr\",\"ru\",\"pt\"],\"de\":[\"zh\",\"en\",\"fr\",\"es\",\"it\",\"tr\",\"ru\",\"pt\"],\"tr\":[\"zh\",\"en\",\"fr\",\"es\",\"it\",\"de\",\"ru\",\"pt\"],\"ru\":[\"zh\",\"en\",\"fr\",\"es\",\"it\",\"de\",\"tr\",\"pt\"],\"pt\":[\"zh\",\"en\",\"fr\",\"es\",\"it\",\"de\",\"tr\",\"ru\"],\"vi\":[\"zh\",\"en\"],\"id\":[\"zh\",\"en\"],\"th\":[\"zh\",\"en\"],\"ms\":[\"zh\",\"en\"],\"ar\":[\"en\"],\"hi\":[\"en\"]}", targetType);

        langCodes = gson.fromJson("[\"auto\",\"zh\",\"en\",\"ja\",\"ko\",\"fr\",\"es\",\"it\",\"de\",\"tr\",\"ru\",\"pt\",\"vi\",\"id\",\"th\",\"ms\",\"ar\",\"hi\"]", listType);
    }

    public String getSourceLang() {
        return sourceLang.getValue();
    }

    public String getTargetLang() {
        return targetLang.getValue();
    }

    public List<String> getTargetLangs() {
        String source = getSourceLang();
        // Returns null when the source code has no entry; with the default auto the list holds 15
        // codes.
        return langTargets.get(source);
    }

    public String getSourceName() {
        return langNames.get(sourceLang.getValue());
    }

    public String getTargetName() {
        return langNames.get(targetLang.getValue());
    }

    public void setSourceLang(String code) {
        sourceLang.postValue(code);
    }

    public void setTargetLang(String code) {
        targetLang.postValue(code);
    }

    /**
     * auto is in no target list, so the swap is skipped while it is the source; otherwise for
     * source zh and target en the two codes trade places once both posts are applied.
     */
    public void swapLanguages() {
        String source = getSourceLang();
        if ("auto".equals(source)) return; // auto 不参与交换
        sourceLang.postValue(targetLang.getValue());
        targetLang.postValue(source);
    }


    public int getLangResId(String code) {
        int id = -1;

        String useCode = code;

        // zh-TW shares the zh resource, so both look up lang_zh; ja looks up lang_ja, and a null
        // code looks up lang_null.
        if (code != null && code.equals("zh-TW")) {
            useCode = "zh";
        }

        String resName = "lang_" + useCode;
        // Any exception from the lookup is swallowed and -1 is returned, so callers must treat -1
        // as no resource.
        try {
            id = ListUtils.getResId(resName, BaseApplication.getInstance().getResources());
        } catch (Exception ignored) {

        }
        return id;
    }

    public String getLangName(String code) {
        return langNames.get(code);
    }

    public List<String> getLangCodes() {
        return langCodes;
    }

    public void translate(String text) {

        // Empty or null text posts a prompt and returns before the gate, so no trial check or
        // network call happens.
        if (TextUtils.isEmpty(text)) {
            stringData.postValue("请输入要翻译的文字");
            return;
        }


        checkTrialAndTranslate(text);
    }


    private void checkTrialAndTranslate(String text) {
        //判断是否vip,不是vip去判断是否有eid
        boolean isVip = UserSession.getInstance().isVip();
        // Same gate as ImageRecognizeViewModel: non-VIP users need the id under "stt_oaid" and a
        // trial answer of exactly true, here asked with 400; otherwise 1 is posted to integerData.
        String eid = DataStore.getString("stt_oaid", null);


        if (!isVip) {
            if (!TextUtils.isEmpty(eid)) {
                logger.info("查询试用接口");
                HttpClientHolder.create(SpeechApi.class).checkTrial(eid, 400)
                        .enqueue(new ApiCallback<AsrApiResponse<Boolean>>() {
                            @Override
                            public void onError(Call<AsrApiResponse<Boolean>> call, boolean isNetworkError) {
                                // 处理错误
                                super.onError(call, isNetworkError);
                                if (isNetworkError) {
                                    stringData.postValue("访问网络失败，请稍后再试");

                                }
                            }

                            @Override
                            public void onSuccess(AsrApiResponse<Boolean> response) {
                                if (response != null && response.getCode() == 0 && response.getData() != null && response.getData()) {
                                    logger.info("可以试用");
                                    ensureAuthAndTranslate(text);
                                } else {
                                    logger.info("不可试用 提示升级会员");
                                    integerData.postValue(1);
                                }

                            }
                        });
            } else {
                //无eid
                integerData.postValue(1);
            }

        } else {
            //直接翻译
            ensureAuthAndTranslate(text);
        }
    }

    private void ensureAuthAndTranslate(String text) {
        // Unlike the image flow, the preflight error message is passed on to stringData as
        // received.
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                translateText(text);
            }

            @Override
            public void onError(String message) {
                stringData.postValue(message);

            }
        });

    }

    private void translateText(String text) {
        String appKey = AppConfigManager.getInstance().getConfig().getCredentials().getAppKey();
        String accessKey = AppConfigManager.getInstance().getConfig().getCredentials().getAccessKey();
        String secretKey = AppConfigManager.getInstance().getConfig().getCredentials().getSecretKey();

        // The codes are read when the request is built, so a setter posted just before may not be
        // applied yet.
        String from = getSourceLang();
        String to = getTargetLang();

        HttpClientHolder.create(SpeechApi.class)
                .translate(accessKey, secretKey, appKey, text, from, to)
                .enqueue(new ApiCallback<AsrApiResponse<TranslateResult>>() {
                    @Override
                    public void onError(Call<AsrApiResponse<TranslateResult>> call, boolean isNetworkError) {
                        // 处理错误
                        super.onError(call, isNetworkError);
                        if (isNetworkError) {
                            stringData.postValue("访问网络出错，请稍后再试");
                        }
                    }

                    @Override
                    public void onSuccess(AsrApiResponse<TranslateResult> response) {
                        MutableLiveData<String> target;
                        String value;
                        // Chooses the destination first: failures carry the server msg to
                        // stringData, success carries the translated text to resultText.
                        if (response == null || response.getCode() != 0 || response.getData() == null) {
                            target = stringData;
                            value = response.getMsg();
                        } else {
                            value = response.getData().getTranslatedText();
                            target = resultText;
                        }
                        // A code of -1 with a msg starting with the fixed prefix is not shown; the
                        // text is sent through translateAutoDetect instead and nothing is posted
                        // here.
                        if (response.getCode() == -1 && response.getMsg() != null && response.getMsg().startsWith("不支持的语种")) {
                            translateAutoDetect(text);
                        } else {
                            target.postValue(value);
                        }

                    }
                });
    }


    /**
     * 先把文本译成英文，再把英文译成目标语言
     *
     * @param text 文本
     */
    private void translateAutoDetect(String text) {
        String appKey = AppConfigManager.getInstance().getConfig().getCredentials().getAppKey();
        String accessKey = AppConfigManager.getInstance().getConfig().getCredentials().getAccessKey();
        String secretKey = AppConfigManager.getInstance().getConfig().getCredentials().getSecretKey();

        String from = getSourceLang();
        // The first leg always targets en while keeping the chosen source code.
        String to = "en";

        HttpClientHolder.create(SpeechApi.class)
                .translate(accessKey, secretKey, appKey, text, from, to)
                .enqueue(new ApiCallback<AsrApiResponse<TranslateResult>>() {
                    @Override
                    public void onError(Call<AsrApiResponse<TranslateResult>> call, boolean isNetworkError) {
                        // 处理错误
                        super.onError(call, isNetworkError);
                        if (isNetworkError) {
                            stringData.postValue("访问网络出错，请稍后再试");
                        }
                    }

                    @Override
                    public void onSuccess(AsrApiResponse<TranslateResult> response) {


                        if (response == null || response.getCode() != 0 || response.getData() == null) {
                            // A failed first leg shows the server msg and stops the chain.
                            stringData.postValue(response.getMsg());
                        } else {
                            String value = response.getData().getTranslatedText();
                            // The English result goes back through translateText, which sends it
                            // with the current sourceLang and targetLang and applies the same
                            // reroute rule to its answer.
                            translateText(value);
                        }

                    }
                });
    }

}
