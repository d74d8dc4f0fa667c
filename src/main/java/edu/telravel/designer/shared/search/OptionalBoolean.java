package edu.telravel.designer.shared.search;

/** Tri-state search filter; NOT_SET leaves the filter out. */
public enum OptionalBoolean { YES, NO, NOT_SET }
