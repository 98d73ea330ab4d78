/*
 * Names the two application kinds, ADMIN and CLIENT, as enum constants.
 */
package com.alvovan.smspad.model;

public enum ApplicationType {
    ADMIN,
    CLIENT
}
