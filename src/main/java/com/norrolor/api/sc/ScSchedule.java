/*
 * Empty class with no fields or methods of its own.
 */
package com.norrolor.api.sc;

public class ScSchedule {
}
