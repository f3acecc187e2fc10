package com.brivetro.asr.api.response;

import java.io.Serializable;

import d4.c_2;

public class AsrQueryTaskResponse implements Serializable {

    @c_2("requestId")
    private String requestId;

    @c_2("data")
    private TaskResultData data;

    public TaskResultData getData() {
        return data;
    }

    /**
     * status is Integer and may be null. resultDetail is typed Object, so its shape is not fixed
     * here. Only errorMsg, result and status have getters.
     */
    public static class TaskResultData implements Serializable {
        @c_2("taskId")
        private Long taskId;
        @c_2("status")
        private Integer status;
        @c_2("statusStr")
        private String statusStr;
        @c_2("errorMsg")
        private String errorMsg;
        @c_2("result")
        private String result;

        @c_2("resultDetail")
        private Object resultDetail;
        @c_2("audioDuration")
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
