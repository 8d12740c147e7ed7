/*
 * Checked exception that carries only a message, plus a static helper that formats the top frame
 * of a newly created stack trace.
 */
package com.um.actionlog.common.tlv;

public class TLVException extends Exception {
    private static final long serialVersionUID = 1984516350262535638L;
    
    public TLVException(String message) {
        super(message);
    }
    
    
    public static String getTraceInfo(){  
        StringBuffer sb = new StringBuffer();  
        StackTraceElement[] stacks = new Throwable().getStackTrace();  
        int stacksLen = stacks.length;  
        // Returns an empty string when the VM supplies no stack frames; otherwise it gives the
        // class, method and line number of the first frame.
        if(stacksLen > 0){  
            sb.append("\n class: ").append(stacks[0].getClassName()).append(  
                    ";\n method: ").append(stacks[0].getMethodName()).append(  
                    ";\n line number: ").append(stacks[0].getLineNumber());  
        }  
        return sb.toString();  
    }
}
