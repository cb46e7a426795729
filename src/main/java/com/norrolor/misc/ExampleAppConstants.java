/*
 * Declares a public class with no fields or methods.
 */
package com.norrolor.misc;

public class ExampleAppConstants
{
}
