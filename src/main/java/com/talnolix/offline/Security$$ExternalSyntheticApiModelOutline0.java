/*
 * Declares an empty final class with no members or behaviour.
 */
package com.talnolix.offline;

public final class Security$$ExternalSyntheticApiModelOutline0 {}
