/*
 * Gson model of a task query reply. The nested TaskResultData holds the status code, error message
 * and result text, and callers read them through getData().
 */
package com.brivetro.asr.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AsrQueryTaskResponse implements Serializable {

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("data")
    private TaskResultData data;

    public TaskResultData getData() {
        return data;
    }

    public static class TaskResultData implements Serializable {
        @SerializedName("taskId")
        private Long taskId;
        /**
         * Boxed Integer, null when the reply omits status, so it needs a null check before it is
         * unboxed or compared with ==.
         */
        @SerializedName("status")
        private Integer status;
        @SerializedName("statusStr")
        private String statusStr;
        @SerializedName("errorMsg")
        private String errorMsg;
        @SerializedName("result")
        private String result;

        /**
         * Typed as Object, so Gson fills it with its generic map or list form rather than a
         * specific class.
         */
        @SerializedName("resultDetail")
        private Object resultDetail;
        @SerializedName("audioDuration")
        private Double audioDuration;

        public String getErrorMsg() {
            return errorMsg;
        }

        public String getResult() {
            return result;
        }

        public Integer getStatus() {
            return status;
        }
    }
}
