package com.BrinoNo;

/**
 * Where to go once drive mode has been cancelled: the search screen, the main service or a POI.
 */
public interface PlaceEntryListener {
    void EnterToSearchActivity(String invokerID);
    void EnterToMainService();
    void EnterToPOIEvent(String poi_name);
}
