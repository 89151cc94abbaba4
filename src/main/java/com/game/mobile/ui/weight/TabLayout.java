/*
 * Declares an empty class with no fields or methods.
 */
package com.game.mobile.ui.weight;

public class TabLayout {

}
