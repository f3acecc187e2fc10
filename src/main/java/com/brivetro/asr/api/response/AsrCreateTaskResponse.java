package com.brivetro.asr.api.response;

import java.io.Serializable;

import d4.c_2;

public class AsrCreateTaskResponse implements Serializable {

    @c_2("requestId")
    private String requestId;

    @c_2("data")
    private TaskData data;

    /**
     * Both data and its taskId may be null, so check each before unboxing taskId to a long.
     */
    public TaskData getData() {
        return data;
    }

    public static class TaskData implements Serializable {
        @c_2("taskId")
        private Long taskId;

        public Long getTaskId() {
            return taskId;
        }
    }
}
