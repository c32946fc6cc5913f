/*
 * Declares UIAction as an empty class with no fields or methods.
 */
package com.jm.gzb.ui.ios;

public class UIAction {
}
