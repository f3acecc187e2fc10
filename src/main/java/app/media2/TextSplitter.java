package app.media2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSplitter {

    /**
     * 去除文本里的emoji表情
     */
    public static String replaceSurrogates(String source, String replacement) {
        String ret = source;
        // Non-Surrogate:First char \u0000 to \uD7FF and \uE000 to \uFFFF
        // First char of surrogate pair:\uD800--\uDBFF
        // Second char of surrogate pair:\uDC00--\uDFFF
        if (TextUtils.isEmpty(source)) {
            return ret;
        } else {
            String regex = "[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]";
            ret = source.replaceAll(regex, replacement);
        }
        return ret;
    }

    public static boolean isAnyBlank(String ... texts) {
        for(String text : texts) {
            if(text == null || text.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPunctuation(String string) {
        // pattern匹配标点符号
        Pattern pattern = Pattern.compile("\\p{Punct}+");// 正则判断
        Matcher matcher = pattern.matcher(string);// 正则判断
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    // 对于分割大段落的小段落问题，先保留分隔符号（只保留就近的后部的分隔符号串result）,然后比较下一段落（result）,直到当前段落有汉字字母数字，下一段落result串有汉字，字母，数字

    // 按照分隔符号将一段内容分隔成数组
    public static List<String> splitByDelimiters(String content, String delimiter) {
        List<String> result = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < content.length(); i++) {
            String character = content.substring(i, i + 1);
            if (delimiter.contains(character)) {  // 如果内容含有 分隔符号
                String item = content.substring(start, i + 1);
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]|[A-Z]|[a-z]|[0-9]");
                Matcher matcher = pattern.matcher(item);
                if(matcher.find()) {
                    result.add(item);
                    start = i + 1;
                }
            }
            if(i + 1 == content.length() && !delimiter.contains(character)) {
                String item = content.substring(start, i + 1);
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]|[A-Z]|[a-z]|[0-9]");
                Matcher matcher = pattern.matcher(item);
                if(matcher.find()) {
                    result.add(item);
                } else {
                    if(result.size() != 0) {
                        String newItem = result.get(result.size() - 1) + item;
                        result.set(result.size() - 1, newItem);
                    }
                }
            }
        }
        return result;
    }

    public static List<String> splitText(String text) {
        text = TextSplitter.replaceSurrogates(text, " ");
        List<String> contents = new ArrayList<>();
        String split = ":：。！？!?"; // 结尾分隔符
        List<String> sentences = splitByDelimiters(text, split);
        String[] sentenceArray = sentences.toArray(new String[0]);
        for(int i = 0; i < sentenceArray.length; i++) {
            String sentence = sentenceArray[i];
            if(sentence.getBytes().length > 150) {
                String clauseDelimiters = "，；,;";
                List<String> clauses = splitByDelimiters(sentence, clauseDelimiters);
                String[] clauseArray = clauses.toArray(new String[0]);
                for(int j = 0; j < clauseArray.length; j++) {
                    int sliceCount = (int) Math.ceil(clauseArray[j].length() / 80F);
                    for(int k = 0; k < sliceCount; k++) {
                        String slice = clauseArray[j].substring(k * 80, Math.min(clauseArray[j].length(), (k + 1) * 80));
                        if(!isAnyBlank(slice) && !isPunctuation(slice)) {
                            contents.add(slice);
                        }
                    }
                }
            } else {
                if(!isAnyBlank(sentence) && !isPunctuation(sentence)) {
                    contents.add(sentence);
                }
            }
        }
        return contents;
    }

}
