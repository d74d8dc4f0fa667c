/*
 * Switches a report request turns on through ReportArgs.setFlag; an absent flag means off.
 */
package edu.telravel.designer.shared.enums;

public enum ReportFlags { HTML, INCLUDE_TRANSLATOR_PERSONAL_COMMENTS }
