/*
 * Stand-in for Umeng push's message (not served): the fields the app reads.
 */
package com.umeng.message.entity;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String display_type;
    public String after_open;
    public String title;
    public String text;
    public String custom;
    public int builder_id;
}
