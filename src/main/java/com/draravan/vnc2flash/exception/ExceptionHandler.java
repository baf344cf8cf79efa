package com.draravan.vnc2flash.exception;

import com.draravan.vnc2flash.I18N.I18N;

import java.io.IOException;

import javax.swing.JOptionPane;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Method invoked when the given thread terminates due to the
     * given uncaught exception.
     * <p>Any exception thrown by this method will be ignored by the
     * Java Virtual Machine.
     *
     * @param t the thread
     * @param e the exception
     */
    public void uncaughtException(Thread t, Throwable e) {

        // Only these two types end the process. Any other uncaught exception is ignored here and
        // ends only its own thread.
        if ( e instanceof IOException ) {

            //Exit application, inform user
            JOptionPane.showMessageDialog( null, I18N.getMessage("exception.connection"), "Error!", JOptionPane.ERROR_MESSAGE );
            System.exit(1);
        } else if ( e instanceof SharingEventException ) {
            // Exits with status 1 and shows no dialog, unlike the IOException branch.
            System.exit(1);
        }
    }
}
