/*
 * Declares one lookup that turns a String parameter into a list of PassengerTrafficItem.
 */
package com.didi.map.travel;

import java.util.List;

public interface PassengerTrafficDownloader {
    List<PassengerTrafficItem> loadTrafficItems(String param);
}
