/*
 * Kinds of write operation: create or update.
 */
package edu.telravel.designer.shared.enums;

public enum Cruds { CREATE, UPDATE }
