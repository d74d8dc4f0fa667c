/*
 * Actions that PrivilegeLookup.userMay checks; ADD is the only one.
 */
package edu.telravel.designer.shared.enums;

public enum DesignerAction { ADD }
