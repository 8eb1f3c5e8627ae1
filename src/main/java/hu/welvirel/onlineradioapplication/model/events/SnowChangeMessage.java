package hu.welvirel.onlineradioapplication.model.events;

/**
 * Receivers tell it apart by type alone, so keep it distinct from the other empty events.
 */
public class SnowChangeMessage {
    //Nothing here but we need a class
}
