/*
 * Pairs readable fault messages with numeric fault codes, matched only by name, so each message
 * constant X has a code constant X_CODE. No method links the two, so callers pick the pair
 * themselves and must keep both lists in step when a fault is added.
 */
package it.cynerix.util.rpc;

/**
 * List of the Error Message from s soap call. Each message corresponds to a soap fault code.
 * 
 */
public class LexSoapCode {

    //errors
    public static final String GENERIC_EXCEPTION = "Generic Exception";
    public static final String INVALID_SESSION = "Invalid session ID";
    public static final String ELEMENT_ALREADY_EXIST = "The element already exists";
    public static final String ELEMENT_DO_NOT_EXIST = "The element does not exists";
    public static final String INVALID_PASSWORD = "Invalid password";
    public static final String USER_NOT_FOUNT = "User not found";
    public static final String NO_PERMISSION = "User does not have permission";
    public static final String INVALID_XML = "Invalid XML file";
    public static final String NO_OPERATION = "No operation requested";
    public static final String FILE_NOT_EXISTS = "File does not exist";
    public static final String MANIFEST_NOT_EXISTS = "Manifest file does not exist";
    public static final String INVALID_COURSE_ID = "Package/Course ID is not valid";
    public static final String PACKAGE_LOCKED = "Package is locked";
    public static final String TOO_MANY_USERS = "Too many users connected";
    public static final String USER_ALREADY_LOGGED = "User already logged";
    public static final String UNZIPPING = "Error during PIF unzipping";
    public static final String DOMAIN_NOT_FOUND = "Domain not found";
    public static final String SESSION_NOT_OPEN = "Session not open";
    public static final String INVALID_PACKAGE_ID = "Invalid package ID format";

    //error codes
    public static final int GENERIC_EXCEPTION_CODE = 0x80004005;
    /**
     * Every code has its top bit set, so as a Java int it is negative: 0x80050001 equals
     * -2147155967, and Integer.toHexString gives back "80050001" when the hex form is wanted.
     */
    public static final int INVALID_SESSION_CODE = 0x80050001;
    public static final int ELEMENT_ALREADY_EXIST_CODE = 0x80050002;
    public static final int ELEMENT_DO_NOT_EXIST_CODE = 0x80050003;
    public static final int INVALID_PASSWORD_CODE = 0x80050004;
    public static final int USER_NOT_FOUNT_CODE = 0x80050005;
    public static final int NO_PERMISSION_CODE = 0x80050006;
    public static final int INVALID_XML_CODE = 0x80050007;
    public static final int NO_OPERATION_CODE = 0x80050008;
    public static final int FILE_NOT_EXISTS_CODE = 0x80050009;
    /**
     * The codes from INVALID_SESSION_CODE through UNZIPPING_CODE run consecutively from 0x80050001
     * to 0x8005000F, one step per constant.
     */
    public static final int MANIFEST_NOT_EXISTS_CODE = 0x8005000A;
    public static final int INVALID_COURSE_ID_CODE = 0x8005000B;
    public static final int PACKAGE_LOCKED_CODE = 0x8005000C;
    public static final int TOO_MANY_USERS_CODE = 0x8005000D;
    public static final int USER_ALREADY_LOGGED_CODE = 0x8005000E;
    public static final int UNZIPPING_CODE = 0x8005000F;
    /**
     * The last three codes leave that run and sit at 0x80050A01, 0x80050A10 and 0x80050A16, so a
     * new code cannot be found by incrementing the previous one.
     */
    public static final int DOMAIN_NOT_FOUND_CODE = 0x80050A01;
    public static final int SESSION_NOT_OPEN_CODE = 0x80050A10;
    public static final int INVALID_PACKAGE_ID_CODE = 0x80050A16;
}
