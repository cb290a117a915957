/*
 * Unchecked exception that carries only a caller-supplied message text.
 */
package com.norvovia.bcf.meterreading.excep;

public class IllegalDateRangeException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public IllegalDateRangeException(String message) {
        super(message);
    }
}
