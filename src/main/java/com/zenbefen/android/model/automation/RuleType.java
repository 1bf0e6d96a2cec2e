/*
 * Lists the four kinds of automation rule and maps each one to a new default rule, its rule class,
 * and AppStrings ids for its title, description and icon. DS is handled by the default branch of
 * every switch, so a new constant added without its own cases would be treated as a data stream
 * rule.
 */
package com.zenbefen.android.model.automation;

import android.content.Context;
import android.location.Location;

import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.rule.SceneAutomationRule;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;

import app.base.AppStrings;

import app.util.GeoUtils;
import app.util.WeekDays;

public enum RuleType {

    SUNSET, TIME, DS, SCENE;

    /**
     * Matches the constant name exactly and is case-sensitive. Null or any unknown string gives
     * TIME rather than null, so "sunset" returns TIME.
     */
    public static RuleType find(String type) {
        for (RuleType ruleType : values()) {
            if (ruleType.toString().equals(type)) {
                return ruleType;
            }
        }
        return TIME;
    }

    /**
     * Sunset and time rules start with every day in WeekDays.DAY_NUMBERS set on their trigger.
     * Scene and data stream rules are returned with their constructors' defaults.
     */
    public BaseAutomationRule createRule(Context context) {
        switch (this) {
            case SUNSET:
                SunsetAutomationRule rule = new SunsetAutomationRule();

                SunTimeTrigger trigger = rule.getTrigger();
                trigger.setDays(WeekDays.DAY_NUMBERS);
                // Without a last known location, the trigger keeps whatever latitude and longitude
                // it already had. The coordinates are narrowed from double to float.
                Location location = GeoUtils.getLastKnownLocation(context);
                if (location != null) {
                    trigger.setLatitude((float) location.getLatitude());
                    trigger.setLongitude((float) location.getLongitude());
                }

                return rule;
            case TIME:
                TimeAutomationRule timeAutomationRule = new TimeAutomationRule();
                timeAutomationRule.getTrigger().setDays(WeekDays.DAY_NUMBERS);
                return timeAutomationRule;
            case SCENE:
                return new SceneAutomationRule();
            default:
                return new DataStreamAutomationRule();
        }
    }

    /**
     * Returns an int constant from AppStrings, not the text itself. getIcon and getTitle follow
     * the same per-constant mapping.
     */
    public int getDescription() {
        switch (this) {
            case SUNSET:
                return AppStrings.SUNSET_DESCRIPTION;
            case TIME:
                return AppStrings.TIME_DESCRIPTION;
            case SCENE:
                return AppStrings.SCENE_DESCRIPTION;
            default:
                return AppStrings.DATA_STREAM_DESCRIPTION;
        }
    }

    public int getIcon() {
        switch (this) {
            case SUNSET:
                return AppStrings.SUNSET_ICON;
            case TIME:
                return AppStrings.TIME_ICON;
            case SCENE:
                return AppStrings.SCENE_ICON;
            default:
                return AppStrings.DATA_STREAM_ICON;
        }
    }

    public Class<? extends BaseAutomationRule> getRuleClass() {
        switch (this) {
            case SUNSET:
                return SunsetAutomationRule.class;
            case TIME:
                return TimeAutomationRule.class;
            case SCENE:
                return SceneAutomationRule.class;
            default:
                return DataStreamAutomationRule.class;
        }
    }

    public int getTitle() {
        switch (this) {
            case SUNSET:
                return AppStrings.SUNSET_TITLE;
            case TIME:
                return AppStrings.TIME_TITLE;
            case SCENE:
                return AppStrings.SCENE_TITLE;
            default:
                return AppStrings.DATA_STREAM_TITLE;
        }
    }

}
