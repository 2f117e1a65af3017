/*
 * Codes for candidate saves: 500 and 1 repeat Constants, and the save codes are 101 to 103.
 */
package com.rallatro.hiya.utils;

public class Constants_Candidate {
    public static final int SEVER_PROBLEM = 500;
    public static final int SUCCESS = 1;

    public static final int SAVE_MY_DETAILS = 101;
    public static final int SAVE_EMAIL = 102;
    public static final int SAVE_PASSWORD = 103;

}
