/*
 * Carries no data; receivers tell it apart only by its class.
 */
package com.ralsavo.golfwang.events.models.music;

public class MusicPauseEvent {

}
