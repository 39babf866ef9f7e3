package com.bravero.iktchen.entity;

/**
 * A demo device of the virtual experience (app/getDemoDevices).
 */
public class DemoDevices {

    private String name;
    private String thumb;
    private String thumb_dark;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumb_dark() {
        return thumb_dark;
    }
}
