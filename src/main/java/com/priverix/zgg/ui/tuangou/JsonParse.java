/*
 * Declares an empty class with no fields or methods.
 */
package com.priverix.zgg.ui.tuangou;

public class JsonParse {
}
