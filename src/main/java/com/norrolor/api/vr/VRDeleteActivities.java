/*
 * Declares a public class that has no fields, constructors or methods of its own.
 */
package com.norrolor.api.vr;

public class VRDeleteActivities {
}
