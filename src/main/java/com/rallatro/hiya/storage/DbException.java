/*
 * Checked exception that carries only a message string, passed straight to Exception.
 */
package com.rallatro.hiya.storage;

public class DbException extends Exception {
    public DbException (String exception) {
        super(exception);
    }
}
