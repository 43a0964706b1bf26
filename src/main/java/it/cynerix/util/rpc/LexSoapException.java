package it.cynerix.util.rpc;

/**
 * A subclass of Exception. This exception is thrown when a remote SOAP methos does not return
 * with no error.
 * 
 */
public class LexSoapException extends Exception {

    private int code;
    private String codeStr;
    private String message;

    public LexSoapException(String error) {
        super(error);
        //the String faultString is composed in  the following way: 
        //errrCodeStr - errMessage
        //NB: errrCodeStr is the original error code in hexadecimal format without prefix i.e. 80050001
        int index = error.indexOf(LexSoapJConnectorBase.FAULT_STRING_SEPARATOR);
        if (index != -1) {
            try {
                codeStr = error.substring(0, index).trim();
                String errHex = "0x" + codeStr;
                code = Long.decode(errHex).intValue();
            } catch (NumberFormatException ex) {
                codeStr = null;
                code = -1;
            }
            message = error.substring(index + LexSoapJConnectorBase.FAULT_STRING_SEPARATOR.length()).trim();
        }
    }

    /**
     *
     * @return int The integer error code
     */
    public int getErrorCode() {
        return code;
    }

    /**
     *
     * @return The hexadecimal error code in String format
     */
    public String getErrorCodeStr() {
        return codeStr;
    }

    /**
     *
     * @return String The description of the error returned by the LexPortal SOAP service
     */
    public String getErrorMessage() {
        return message;
    }
}
