/*
 * Payment limits for minors, in yuan. The fields are public and not final, so any code can change
 * them at runtime.
 */
package com.obtalor.certification.constants;

public class Constants {

    /** The largest single payment of a minor, in yuan (text 6 of PreventAddictionDialogV2). */
    public static int todayLimitPrice = 50;

    /** The largest monthly payments of a minor, in yuan (text 7 of PreventAddictionDialogV2). */
    public static int monthLimitPrice = 200;
}
