/*
 * Holds the lighter data shown for one automation in a list: id, name, icon, active flag, a text
 * summary, last and next trigger times, status and whether it is a scene. An entry is built from
 * an AutomationResponseDTO or copied from another entry, and setters let it be updated in place.
 */
package com.zenbefen.android.model.automation;

import com.zenbefen.android.model.automation.rule.SceneAutomationRule;

import java.time.ZonedDateTime;

public class AutomationListEntry {

    public static AutomationListEntry[] EMPTY = new AutomationListEntry[0];

    private int id;
    private String name;
    private String icon;
    private boolean isActive;
    private String viewText;
    private ZonedDateTime lastTriggeredAt;
    private ZonedDateTime nextTriggeredAt;
    /**
     * Defaults to COMPLETE for entries made by the no-arg constructor. The response constructor
     * replaces it with whatever the response holds.
     */
    private AutomationStatus status = AutomationStatus.COMPLETE;
    private boolean isScene;

    public AutomationListEntry() {
    }

    /**
     * A field-by-field copy. ZonedDateTime is immutable, so sharing the references does not tie
     * the two entries together.
     */
    public AutomationListEntry(AutomationListEntry other) {
        this.id = other.id;
        this.name = other.name;
        this.icon = other.icon;
        this.isActive = other.isActive;
        this.lastTriggeredAt = other.lastTriggeredAt;
        this.nextTriggeredAt = other.nextTriggeredAt;
        this.viewText = other.viewText;
        this.status = other.status;
        this.isScene = other.isScene;
    }

    public AutomationListEntry(AutomationResponseDTO response) {
        this.id = response.getId();
        this.name = response.getName();
        this.icon = response.getIcon();
        this.isActive = response.isActive();
        this.viewText = response.getViewText();
        this.lastTriggeredAt = response.getLastTriggeredAt();
        this.nextTriggeredAt = response.getNextTriggeredAt();
        this.status = response.getStatus();
        // isScene is derived rather than read from the response. It is true only when the rule is
        // a SceneAutomationRule, and false for a null rule because instanceof fails on null.
        this.isScene = response.getAutomationRule() instanceof SceneAutomationRule;
    }

    /**
     * The array comes first here, unlike in Automation.find. Returns the first entry with the id,
     * or null if none matches, and elements must not be null.
     */
    public static AutomationListEntry find(AutomationListEntry[] inArray, int id) {
        for (AutomationListEntry entry : inArray) {
            if (entry.getId() == id) {
                return entry;
            }
        }
        return null;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public String getName() {
        return name;
    }

    public ZonedDateTime getNextTriggeredAt() {
        return nextTriggeredAt;
    }

    public AutomationStatus getStatus() {
        return status;
    }

    public String getViewText() {
        return viewText;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isScene() {
        return isScene;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastTriggeredAt(ZonedDateTime lastTriggeredAt) {
        this.lastTriggeredAt = lastTriggeredAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextTriggeredAt(ZonedDateTime nextTriggeredAt) {
        this.nextTriggeredAt = nextTriggeredAt;
    }

    public void setStatus(AutomationStatus status) {
        this.status = status;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }
}
