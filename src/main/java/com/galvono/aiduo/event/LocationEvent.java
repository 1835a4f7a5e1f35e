/*
 * Carries two strings, content and title, as public mutable fields.
 */
package com.galvono.aiduo.event;

public class LocationEvent {

    public LocationEvent(String content, String title) {
        this.content = content;
        this.title = title;
    }

    public String content;
    public String title;
}
