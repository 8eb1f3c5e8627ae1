package hu.welvirel.onlineradioapplication.model.events;

//Nothing here by design
public class FavChangedEvent {}
