package edu.telravel.designer.client.controller;

import edu.telravel.designer.shared.designerobject.PrivilegeData;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** The signed-in user: name and privileges as the server gave them at sign-in. */
@Getter
@RequiredArgsConstructor
public final class CurrentUser {

    private final String userName;
    private final PrivilegeData privilegeData;

    @Override
    public String toString() {
        return userName;
    }
}
