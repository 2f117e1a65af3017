/*
 * Declares an empty class; only its type carries meaning.
 */
package com.rallatro.hiya.event.helper;

public class VideoPlay {
}
