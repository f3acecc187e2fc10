/*
 * Backs a voice translation screen that translates recognised text between Chinese and English and
 * keeps an ordered history of text-to-translation pairs. translate and translateReversed check the
 * text, pass PreflightChecker.check, and call the translate endpoint with auto as the source and a
 * target chosen from the share of Chinese characters. A successful result goes to resultLive and,
 * unless it repeats the stored translation, into history, either added or replacing the entry for
 * oldSource in place. historyLive always carries the same map object as history, so observers see
 * its current contents.
 */
package app.speech;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.util.ChineseCharCounter;

import com.brivetro.asr.api.response.AsrApiResponse;

import retrofit2.Call;
import app.config.AppConfigManager;
import api.SpeechApi;
import app.log.Logger;
import translation.TranslateResult;
import app.http.HttpClientHolder;
import app.callback.ApiCallback;
import token.DelayedRunner;
import callback.DelayedCallback;
import app.preflight.PreflightChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoiceTranslateViewModel extends BaseViewModel {

    private Logger logger = Logger.getLogger("VoiceTranslateViewModel");
    /**
     * sourceLang and targetLang drive only the names and the swap; translateVoice does not read
     * them.
     */
    public MutableLiveData<String> sourceLang;
    public MutableLiveData<String> targetLang;

    /**
     * LinkedHashMap keeps insertion order, which updateHistory relies on to put a replacement back
     * in the old slot.
     */
    private Map<String, String> history;
    public MutableLiveData<Map<String, String>> historyLive;
    public MutableLiveData<String> resultLive;
    /**
     * Only zh and en have names; any other code gives a null name.
     */
    private Map<String, String> langNames;


    public VoiceTranslateViewModel() {
        sourceLang = new MutableLiveData<>("zh"); // 源语言代码
        targetLang = new MutableLiveData<>("en");  // 目标代码
        history = new LinkedHashMap<>();
        historyLive = new MutableLiveData<>(history);
        resultLive = new MutableLiveData<>();
        langNames = new HashMap<>();
        langNames.put("zh", "中文");
        langNames.put("en", "English");
    }



    public String getSourceName() {
        return langNames.get(sourceLang.getValue());
    }


    public String getSourceLang() {
        return sourceLang.getValue();
    }

    public String getTargetName() {
        return langNames.get(targetLang.getValue());
    }

    /**
     * Both values go through postValue, so a getSourceLang call right after this still sees the
     * old code.
     */
    public void swapLanguages() {
        String source = getSourceLang();
        sourceLang.postValue(targetLang.getValue());
        targetLang.postValue(source);
    }


    public void runDelayed(DelayedCallback.Listener callback) {
        // Hands the listener and a delay value of 500 to DelayedRunner.
        DelayedRunner.run(500, callback);
    }


    /**
     * oldSource names the history entry the new result should replace; null, or an empty history,
     * means the result is simply put under text.
     */
    public void translate(String text,String oldSource) {
        if (TextUtils.isEmpty(text)) {
            stringData.postValue("请输入要翻译的文字");
            return;
        }
        logger.infoFormat("语音翻译%s", text);
        translateWithAuth(text,oldSource);
    }

    /**
     * Arguments are reordered: edited becomes the text to translate, and oldSource keeps
     * its role.
     */
    public void translateReversed(String oldSource, String edited) {
        translate(edited, oldSource);
    }


    private void translateWithAuth(String text,String oldSource) {
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                translateVoice(text,oldSource);
            }

            @Override
            public void onError(String message) {
                stringData.postValue(message);
            }
        });

    }

    private void translateVoice(String text,String oldSource) {
        if (TextUtils.isEmpty(text)) {
            stringData.postValue("待翻译的内容不存在");
            return;
        }


        String appKey = AppConfigManager.getInstance().getConfig().getCredentials().getAppKey();
        String accessKey = AppConfigManager.getInstance().getConfig().getCredentials().getAccessKey();
        String secretKey = AppConfigManager.getInstance().getConfig().getCredentials().getSecretKey();


        String outLang = "en";
        // The source is always left for the server to detect.
        String inLang = "auto";


        // 中文字符占比不低于 0.45 时译成英文，否则译成中文
        double wordsCount = text.length();
        // Example: "你好ab" has 2 Chinese characters in 4, ratio 0.5, so it goes to en; "你abc" gives
        // 0.25 and goes to zh, as does text with no Chinese at all.
        int chinese = ChineseCharCounter.countChineseChars(text);
        if (chinese != 0) {
            double ratio = chinese / wordsCount;
            if (ratio >= 0.45) {
                outLang = "en";
            } else {
                outLang = "zh";
            }
        } else {
            outLang = "zh";
        }


        HttpClientHolder.create(SpeechApi.class)
                .translate(accessKey, secretKey, appKey,
                        text, inLang, outLang)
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
                        // Failures post the server msg to stringData; successes go through the
                        // history update before resultLive is posted.
                        if (response == null || response.getCode() != 0 || response.getData() == null) {
                            value = response.getMsg();
                            target = stringData;
                        } else {
                            value = response.getData().getTranslatedText();
                            logger.infoFormat("语音翻译结果%s", value);
                            //判断是否和之前一样
                            String oldTranslate = history.get(text);
                            // If the stored translation for the same text matches, the history
                            // is left as it is and only resultLive is posted.
                            if (oldTranslate != null && !oldTranslate.equals("") && oldTranslate.equals(value)) {
                                resultLive.postValue(value);
                                return;
                            }
                            // With no oldSource or an empty history, the entry is added, or
                            // overwritten if the text is already a key.
                            if (oldSource == null || history.size() == 0) {
                                history.put(text, value);
                                logger.info("post 结果");
                                historyLive.postValue(history);
                            }else {
                                //替换某个旧词条,所有信息
                                updateHistory(text,value,oldSource);
                            }
                            // Both the add and the replace paths post the value to resultLive
                            // after historyLive has been posted.
                            target = resultLive;
                        }
                        target.postValue(value);

                    }
                });
    }

    /**
     * Rebuilds the map so the replacement keeps its position. The entry whose key equals oldSource
     * becomes text → newTran in the same slot, and all others are copied over. If no key matches,
     * nothing is added. If text is already an earlier key, that earlier slot takes the new value.
     */
    private void updateHistory(String text, String newTran, String oldSource) {
        // Entries are collected into a list before clear so the old order can be replayed into the
        // emptied map.
        List<Map.Entry<String, String>> allHistory = new ArrayList<>();
        for (Map.Entry<String, String> entry : history.entrySet()) {
            allHistory.add(entry);
        }
        if (allHistory.size() > 0) {
            history.clear();
            for (int i = 0; i < allHistory.size(); i++) {
                Map.Entry<String, String> old = allHistory.get(i);
                String source = old.getKey();
                String translation = old.getValue();
                // Example: {a→A, b→B, c→C} with oldSource b, text x and newTran X becomes {a→A,
                // x→X, c→C}.
                if (source!=null && source.equals(oldSource)){
                    history.put(text, newTran);
                }else {
                    history.put(source, translation);
                }
            }

        }

        // Posted even when the map was empty or no key matched.
        historyLive.postValue(history);
    }
    //删除某条历史记录
    public void removeHistory(String key, String value) {
        // Removal is by key alone; a missing key leaves the map as it is and posts nothing.
        if (history != null && history.containsKey(key)) {
            history.remove(key);
            //历史记录数据发生变化,更新
            historyLive.postValue(history);
        }
    }

}
