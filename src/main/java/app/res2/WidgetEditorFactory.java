/*
 * Implements WidgetActionFactory by mapping a widget's type to the screen that edits it. That
 * screen is either an Intent for a standalone edit activity or a settings Fragment with its
 * arguments already attached. createIntent and createFragment handle the same set of widget types,
 * so a type gets both an activity and a fragment or neither, and a new type needs a case in both
 * switches. Permission and page checks are handed to WidgetActionUtils together with this factory,
 * while isEditable and canAddWidget answer false for every input. The class has no fields, so
 * calls do not affect one another.
 */
package app.res2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.widget.action.WidgetActionFactory;
import app.widget.action.WidgetActionUtils;

import cc.zenbefen.constructor.activity.BaseWidgetEditActivity;
import cc.zenbefen.constructor.activity.ImageWidgetEditActivity;
import cc.zenbefen.constructor.activity.SuperGraphEditActivity;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import app.widget.settings.ButtonSettingsFragment;
import app.widget.settings.IconButtonSettingsFragment;
import app.widget.settings.ImageButtonSettingsFragment;
import app.widget.settings.LevelSliderSettingsFragment;
import app.widget.settings.LevelSliderSettingsFragment2;
import app.widget.settings.RgbLightSettingsFragment;
import app.widget.settings.RgbSettingsFragment;
import app.widget.settings.SliderSettingsFragment;
import app.widget.settings.SlopeSettingsFragment;
import app.widget.settings.StepSliderEditor;
import app.widget.settings.StepWidgetEditor;
import app.widget.settings.StyledButtonSettingsFragment;
import app.widget.settings.SwitchSettingsFragment;
import app.widget.settings.TwoAxisJoystickSettingsFragment;

import app.ui.lcd.EnhancedGaugeSettings;
import app.ui.lcd.GaugeSettings;
import app.ui.lcd.GradientRampEditor;
import app.ui.lcd.IconEditor;
import app.ui.lcd.ImageEditor;
import app.ui.lcd.LabeledValueEditor;
import app.ui.lcd.LcdSettingsEditor;
import app.ui.lcd.LedSettings;
import app.ui.lcd.LevelDisplaySettings;
import app.ui.lcd.RadialGaugeSettings;
import app.ui.lcd.TerminalSettings;
import app.ui.lcd.ValueDisplaySettings;
import app.ui.lcd.VideoSettings;

import app.widget.editor.IconSegmentedEditor;
import app.widget.editor.MapEditor;
import app.widget.editor.MenuEditor;
import app.widget.editor.NumberInputEditor;
import app.widget.editor.SegmentedControlEditor;
import app.widget.editor.TabsEditorFragment;
import app.widget.editor.TableEditor;
import app.widget.editor.TextEditorFragment;
import app.widget.editor.TextInputEditorFragment;
import app.widget.editor.TimeInputEditorFragment;

import app.webhook.AliasNameSettings;
import app.webhook.LinkButtonSettings;
import app.webhook.LinkImageButtonSettings;
import app.webhook.PlayerSettings;
import app.webhook.WebHookEditFragment;

import app.graph.settings.SuperGraphSettingsFragment2;

public class WidgetEditorFactory implements WidgetActionFactory {

    @Override
    public boolean hasPermission(Context context) {
        // The answer comes entirely from WidgetActionUtils, which receives this factory itself
        // along with the context.
        return WidgetActionUtils.isWidgetAllowed(this, context);
    }

    @Override
    public boolean isEditable(Context context, WidgetType widgetType) {
        // Returns false whatever the context and widget type. A caller relying on this check
        // treats no type as editable, even though createIntent and createFragment still build
        // editors for many types.
        return false;
    }

    @Override
    public boolean canAddWidget(Context context, WidgetType widgetType) {
        // Likewise false for every widget type, so this check never permits adding a widget.
        return false;
    }

    @Override
    public boolean canShowPage(Context context, int pageId) {
            // Delegates to WidgetActionUtils with this factory, the context and the page id;
            // nothing else affects the result.
            return WidgetActionUtils.isWidgetSupported(this,context,pageId);
    }

    @Override
    public Intent createIntent(Context context, Widget widget, DashBoardType dashBoardType, int templateId, int parentId, PageType parentType) {
        // Routes by widget type to one of three edit activities. The type must be non-null,
        // because a switch on a null enum value throws NullPointerException before any case is
        // tested.
        switch (widget.getType()) {
            case BUTTON:
            case ICON_BUTTON:
            case LEVEL_SLIDER:
            case LEVEL_SLIDER_WITH_SWITCH:
            case RGB:
            case RGB_LIGHT_CONTROL:
            case SLIDER:
            case SLOPE:
            case STEP:
            case STEP_SLIDER:
            case STYLED_BUTTON:
            case SWITCH:
            case TWO_AXIS_JOYSTICK:
            case VERTICAL_SLIDER:
            case VERTICAL_STEP:
            case VERTICAL_STEP_SLIDER:
            case GAUGE:
            case GRADIENT_RAMP:
            case ICON:
            case LABELED_VALUE_DISPLAY:
            case LCD:
            case LED:
            case LEVEL_DISPLAY:
            case RADIAL_GAUGE:
            case TERMINAL:
            case DIGIT4_DISPLAY:
            case VERTICAL_LEVEL_DISPLAY:
            case VIDEO:
            case ICON_SEGMENTED_CONTROL:
            case MAP:
            case MENU:
            case NUMBER_INPUT:
            case SEGMENTED_CONTROL:
            case TABLE:
            case TABS:
            case TEXT:
            case TEXT_INPUT:
            case TIME_INPUT:
            case ALIAS_NAME:
            case LINK_BUTTON:
            case PLAYER:
            case ENHANCED_GAUGE:
            case WEBHOOK: {
                // Most types share the generic edit activity, which receives all arguments
                // unchanged. Which settings screen it then shows is not decided in this method.
                return BaseWidgetEditActivity.createIntent(context, widget, dashBoardType, templateId, parentId, parentType);
            }
            case IMAGE:
            case IMAGE_BUTTON:
            case LINK_IMAGE_BUTTON: {
                // The three image-backed types go to the image editing activity through its own
                // createImageIntent method rather than createIntent.
                return ImageWidgetEditActivity.createImageIntent(context, widget, dashBoardType, templateId, parentId, parentType);
            }
            case ENHANCED_GRAPH: {
                // The enhanced graph is the only type routed to its own dedicated activity.
                return SuperGraphEditActivity.createIntent(context, widget, dashBoardType, templateId, parentId, parentType);
            }
            default: {
                // Any type outside the 47 listed cases yields null, so a caller must check the
                // result before starting an activity with it.
                return null;
            }
        }
    }

    @Override
    public Fragment createFragment(Context context, Widget widget, DashBoardType dashBoardType, int templateId, int parentId, PageType parentType) {
        // Stays null when the type matches no case below. The arguments step is then skipped and
        // null is returned, mirroring the default branch of createIntent.
        Fragment fragment = null;
        // Covers the same types as createIntent. Vertical and plain variants share one fragment
        // class; for example VERTICAL_SLIDER and SLIDER both get SliderSettingsFragment.
        switch (widget.getType()) {
            case BUTTON: {
                fragment = new ButtonSettingsFragment();
                break;
            }
            case ICON_BUTTON: {
                fragment = new IconButtonSettingsFragment();
                break;
            }
            case LEVEL_SLIDER: {
                // LEVEL_SLIDER takes the class with the 2 suffix, while LEVEL_SLIDER_WITH_SWITCH
                // below takes the unsuffixed one. Keep this pairing when editing either case.
                fragment = new LevelSliderSettingsFragment2();
                break;
            }
            case LEVEL_SLIDER_WITH_SWITCH: {
                fragment = new LevelSliderSettingsFragment();
                break;
            }
            case RGB: {
                fragment = new RgbSettingsFragment();
                break;
            }
            case RGB_LIGHT_CONTROL: {
                fragment = new RgbLightSettingsFragment();
                break;
            }
            case VERTICAL_SLIDER:
            case SLIDER: {
                fragment = new SliderSettingsFragment();
                break;
            }
            case SLOPE: {
                fragment = new SlopeSettingsFragment();
                break;
            }
            // VERTICAL_STEP and STEP share one editor, as do the step slider pair in the next
            // case.
            case VERTICAL_STEP:
            case STEP: {
                fragment = new StepWidgetEditor();
                break;
            }
            case VERTICAL_STEP_SLIDER:
            case STEP_SLIDER: {
                fragment = new StepSliderEditor();
                break;
            }
            case STYLED_BUTTON: {
                fragment = new StyledButtonSettingsFragment();
                break;
            }
            case SWITCH: {
                fragment = new SwitchSettingsFragment();
                break;
            }
            case TWO_AXIS_JOYSTICK: {
                fragment = new TwoAxisJoystickSettingsFragment();
                break;
            }
            case GAUGE: {
                fragment = new GaugeSettings();
                break;
            }
            case GRADIENT_RAMP: {
                fragment = new GradientRampEditor();
                break;
            }
            case ICON: {
                fragment = new IconEditor();
                break;
            }
            case LABELED_VALUE_DISPLAY: {
                fragment = new LabeledValueEditor();
                break;
            }
            case LCD: {
                fragment = new LcdSettingsEditor();
                break;
            }
            case LED: {
                fragment = new LedSettings();
                break;
            }
            // The vertical level display reuses the plain level display settings, so any change
            // there affects both types.
            case VERTICAL_LEVEL_DISPLAY:
            case LEVEL_DISPLAY: {
                fragment = new LevelDisplaySettings();
                break;
            }
            case RADIAL_GAUGE: {
                fragment = new RadialGaugeSettings();
                break;
            }
            case TERMINAL: {
                fragment = new TerminalSettings();
                break;
            }
            // DIGIT4_DISPLAY is handled by ValueDisplaySettings, not by a class named after the
            // type.
            case DIGIT4_DISPLAY: {
                fragment = new ValueDisplaySettings();
                break;
            }
            case VIDEO: {
                fragment = new VideoSettings();
                break;
            }

            case ICON_SEGMENTED_CONTROL: {
                fragment = new IconSegmentedEditor();
                break;
            }
            case MAP: {
                fragment = new MapEditor();
                break;
            }
            case MENU: {
                fragment = new MenuEditor();
                break;
            }
            case NUMBER_INPUT: {
                fragment = new NumberInputEditor();
                break;
            }
            case SEGMENTED_CONTROL: {
                fragment = new SegmentedControlEditor();
                break;
            }
            case TABLE: {
                fragment = new TableEditor();
                break;
            }
            case TABS: {
                fragment = new TabsEditorFragment();
                break;
            }
            case TEXT: {
                fragment = new TextEditorFragment();
                break;
            }
            case TEXT_INPUT: {
                fragment = new TextInputEditorFragment();
                break;
            }
            case TIME_INPUT: {
                fragment = new TimeInputEditorFragment();
                break;
            }
            case ALIAS_NAME: {
                fragment = new AliasNameSettings();
                break;
            }
            case LINK_BUTTON: {
                fragment = new LinkButtonSettings();
                break;
            }
            case PLAYER: {
                fragment = new PlayerSettings();
                break;
            }
            case ENHANCED_GAUGE: {
                fragment = new EnhancedGaugeSettings();
                break;
            }
            case WEBHOOK: {
                fragment = new WebHookEditFragment();
                break;
            }
            case IMAGE: {
                fragment = new ImageEditor();
                break;
            }
            case IMAGE_BUTTON: {
                fragment = new ImageButtonSettingsFragment();
                break;
            }
            case LINK_IMAGE_BUTTON: {
                fragment = new LinkImageButtonSettings();
                break;
            }

            case ENHANCED_GRAPH: {
                fragment = new SuperGraphSettingsFragment2();
                break;
            }
        }

        // Arguments are set right after construction, because a Fragment accepts setArguments only
        // before it is attached and its state saved. Unmatched types skip this step and return
        // null.
        if (fragment != null) {
            // An initial capacity of 6 matches the six entries put below.
            Bundle bundle = new Bundle(6);
            // The widget id is stored on its own and again inside the parcelled widget. The keys
            // are plain strings, so any reader must use exactly these spellings.
            bundle.putInt("widgetId", widget.getId());
            bundle.putParcelable("widget", widget);
            // Both enum arguments are stored with putSerializable, which Java enums support
            // without extra code.
            bundle.putSerializable("dashboardType", dashBoardType);
            bundle.putInt("templateId", templateId);
            // parentId is stored under pageId and parentType under pageType. The keys do not match
            // the parameter names, so look up these keys when tracing where the values are read.
            bundle.putInt("pageId", parentId);
            bundle.putSerializable("pageType", parentType);
            fragment.setArguments(bundle);
        }

        // Returns null for an unmatched type, otherwise a fresh fragment carrying the six
        // arguments.
        return fragment;
    }
}
