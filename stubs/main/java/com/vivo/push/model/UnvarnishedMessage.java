package com.vivo.push.model;

import java.io.Serializable;

/**
 * Stand-in for the vivo push SDK's pass-through message.
 */
public class UnvarnishedMessage implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
