/*
 * Holds one answer of the older API: a success flag plus the raw content text. getContent,
 * getMessage and getBody all return that same text. getData returns the parsed data a caller
 * stored with setData, and falls back to the text when none was stored.
 */
package com.xq.model;

/**
 * An answer of the older API, {"return_type": true|false, "return_content": ...}: success, and the content
 * as text (a JSON object or array as its JSON text). A screen may put parsed data in its place.
 */
public class ApiResponse {
    private boolean success;
    private String content;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return content;
    }

    public String getBody() {
        return content;
    }

    /** What setData put here, else the content. */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The cast is unchecked, so asking for the wrong type fails with a ClassCastException at
        // the caller's assignment. For example, asking for a List when only the text is held fails
        // there.
        return (T) (data != null ? data : content);
    }

    public void setData(Object data) {
        this.data = data;
    }
}
