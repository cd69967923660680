package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic;

/**
 * Result codes. The values are not contiguous (0, -1, 1 to 6, 11 to 15, 30), so a range check on
 * bounds alone is not enough. ERROR_OK and ERROR_FAILED share 0 and -1 with what
 * KgCommonCmd.startKugou returns.
 */
public class KgErrorCodes {
    
    private KgErrorCodes() {
    }
    
    /** no error occurred */
    public static final int ERROR_OK = 0;
    
    /** error occurred */
    public static final int ERROR_FAILED = -1;
    
    /** illegal argument */
    public static final int ERROR_API_ILLEGAL_ARGUMENT = 1;
    
    /** API network error */
    public static final int ERROR_API_NETWORK = 2;
    
    /** API unsupported action */
    public static final int ERROR_API_UNSUPPORTED_ACTION = 3;
    
    /** API no permission */
    public static final int ERROR_API_NO_PERMISSION = 4;
    
    /** API need user authentication */
    public static final int ERROR_NEED_USER_AUTHENTICATION = 5;
    
    /** User Privacy Policy has not been agreed yet. */
    public static final int ERROR_PRIVACY_POLICY_NOT_AGREED = 6;

    /** API execute failed */
    public static final int ERROR_API_EXECUTE_FAILD = 11;
    
    /** User need to log in */
    public static final int ERROR_API_NEEDLOGIN = 12;
    
    /** Song cannot play and next song needed */
    public static final int ERROR_API_SONGCANNOTPLAY = 13;
    
    /** User need to do some operations */
    public static final int ERROR_API_NEEDOPERATE = 14;

    /** No song found */
    public static final int ERROR_API_NOSONG = 15;

    /** run getDataInner exception*/
    public static final int ERROR_GET_DATA_INNER = 30;


}
