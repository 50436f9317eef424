package com.lib;

/**
 * The parameters of an SDK message beside Message.what, arg1 and arg2.
 */
public class MsgContent {
    public int arg3;
    public long lParam;
    public String str;
    public byte[] pData;
    public int seq;
    public int sender;
}
