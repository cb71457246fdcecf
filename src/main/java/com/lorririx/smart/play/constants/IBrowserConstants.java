package com.lorririx.smart.play.constants;

public interface IBrowserConstants {
    /**
     * CMD_OPEN, CMD_START and CMD_RELEASE are distinct command codes, 1 to 3.
     */
    public static final String CMD_ACTION = "com.lorririx.browser.action.video";
    public static final String CMD_TYPE = "cmdType";
    public static final String CMD_PARAMS = "params"; 
    public static final int CMD_OPEN = 1;
    public static final int CMD_START = 2;
    public static final int CMD_RELEASE = 3;
    public static final String HTTP = "http://";
    
}
