package com.bravero.iktchen.entity;

/**
 * A feedback category from app/getFeedbackCategorys; its id is sent back with the feedback.
 */
public class FeedbackCategory {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
