/*
 * Declares an empty class with no fields or methods.
 */
package com.bradaren.belle.aligames;

public class TestEventReceiver
{
}
