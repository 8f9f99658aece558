/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrimex.mocorder;

public class DataBindingTriggerClass {
}
