/*
 * Declares FacebookLoginHelper, a class with no fields or methods of its own.
 */
package com.galtetia.app.content;

public class FacebookLoginHelper {
}
