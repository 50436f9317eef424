package com.vivo.push.model;

import java.io.Serializable;

/**
 * Stand-in for the vivo push SDK's notification message.
 */
public class UPSNotificationMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
