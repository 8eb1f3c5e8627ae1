/*
 * Empty message class: it has no fields, so receivers can act only on its type.
 */
package hu.welvirel.onlineradioapplication.model.events;

public class OpenPanelMessage {}
