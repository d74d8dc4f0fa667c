/*
 * The kind of check DiagnosticsInfo carries; TRANSLATION is its only value.
 */
package edu.telravel.designer.shared.enums;

public enum DiagnosticsType { TRANSLATION }
