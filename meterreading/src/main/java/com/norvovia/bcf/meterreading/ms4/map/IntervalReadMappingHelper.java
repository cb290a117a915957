/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.norvovia.bcf.meterreading.ms4.map;

public class IntervalReadMappingHelper
{
}
