/*
 * Holds integer string resource IDs as public constants. Three of them are blank finals that are
 * assigned in the static block. Because of that, they are not compile-time constants, and readers
 * get their values when this class initializes.
 */
package com.fenvetix.library;

/**
 * Android string resource ID定义
 */
public final class R$string {

    public static final int app_name = 2131165354;

    public static final int hello = 2131165753;

    public static final int com_time_error = 2131165501;

    /**
     * Blank final; it is given its value in the static block below, as are the next two.
     */
    public static final int com_not_updated_yet;

    public static final int com_updated_at;

    public static final int com_updated_just_now;

    public static final int com_complete = 2131165496;

    public static final int com_quit = 2131165500;

    public static final int com_update = 2131165502;

    public static final int com_confirm = 2131165497;

    public static final int com_cancel = 2131165495;

    public static final int com_next = 2131165498;

    public static final int common_get_image_vercode_fail = 2131165507;

    static {
        com_not_updated_yet = 2131165499;
        com_updated_at = 2131165503;
        com_updated_just_now = 2131165504;
    }
}
