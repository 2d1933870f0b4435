/*
 * Declares an empty class with no fields or methods.
 */
package com.ralsavo.golfwang.datasource.preferences;

public class VideoDataStore {
}
