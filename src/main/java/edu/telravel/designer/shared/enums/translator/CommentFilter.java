/*
 * The two filter dimensions: by language and by username.
 */
package edu.telravel.designer.shared.enums.translator;

public enum CommentFilter { LANGUAGE, USERNAME }
