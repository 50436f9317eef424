package com.heytap.msp.push.mode;

/**
 * Stand-in for the Heytap push SDK's data message.
 */
public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
