/*
 * Gson model of a task-creation reply whose nested data object holds the new task's id. Callers
 * reach it through getData().getTaskId(), and either level may be null if the JSON lacks it.
 */
package com.brivetro.asr.api.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AsrCreateTaskResponse implements Serializable {

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("data")
    private TaskData data;

    public TaskData getData() {
        return data;
    }

    public static class TaskData implements Serializable {
        @SerializedName("taskId")
        private Long taskId;

        public Long getTaskId() {
            return taskId;
        }
    }
}
