/*
 * The kind of client; TRANSLATOR is its only value.
 */
package edu.telravel.designer.shared.enums;

public enum Client { TRANSLATOR }
