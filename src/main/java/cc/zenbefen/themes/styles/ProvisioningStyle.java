/*
 * Holds styling for the board setup screens: colours and text style names for their shared parts,
 * plus two nested screen styles, one for the setup progress screen and one for the network scan
 * list. Colours are strings for AppTheme.parseColor and text styles are names for
 * AppTheme.getTextStyle. Floats named ...Alpha sit beside a colour and fit parseColor(String,
 * float), which scales that colour's alpha by such a value; int fields named ...Radius are plain
 * numbers.
 */
package cc.zenbefen.themes.styles;

public class ProvisioningStyle extends ScreenStyle {

    private String titleTextStyle;
    private String messageTextStyle;
    private String iconColor;
    private String successColor;
    private String errorColor;
    private String errorTextStyle;
    private String addDeviceButtonTextStyle;
    private String helpButtonTextStyle;
    private String stepTextStyle;
    private String stepColor;
    private String checkBoxTextStyle;
    /**
     * Null when the theme has no entry for the nested object, and the getter passes that null on.
     */
    private DeviceSetupScreenStyle deviceSetupScreenStyle;
    private WiFiScanScreenStyle wifiScanScreenStyle;

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getSuccessColor() {
        return successColor;
    }

    public String getErrorColor() {
        return errorColor;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getAddDeviceButtonTextStyle() {
        return addDeviceButtonTextStyle;
    }

    public String getHelpButtonTextStyle() {
        return helpButtonTextStyle;
    }

    public String getStepTextStyle() {
        return stepTextStyle;
    }

    public String getStepColor() {
        return stepColor;
    }

    public String getCheckBoxTextStyle() {
        return checkBoxTextStyle;
    }

    public DeviceSetupScreenStyle getDeviceSetupScreenStyle() {
        return deviceSetupScreenStyle;
    }

    public WiFiScanScreenStyle getWifiScanScreenStyle() {
        return wifiScanScreenStyle;
    }

    /**
     * Styles the setup progress screen: progress bar colours with alphas, title, message and step
     * text, and a recent devices list with its own background, corner radii, shadow name and icon
     * background colour.
     */
    public static class DeviceSetupScreenStyle extends ScreenStyle {
        private String progressBarBgColor;
        /**
         * Stays 0 unless the theme sets it, and parseColor with alpha 0 gives a fully transparent
         * colour.
         */
        private float progressBarBgAlpha;
        private String progressBarProgressColor;
        private float progressBarProgressAlpha;
        /**
         * These names belong to the nested style and are separate from the outer fields of the
         * same name, so this screen can name its own text styles.
         */
        private String titleTextStyle;
        private String messageTextStyle;
        private String stepTextStyle;
        private String recentHeaderTextStyle;
        private String recentDeviceNameTextStyle;
        private String recentMetaNameTextStyle;
        private String recentMetaValueTextStyle;
        private String recentLayoutBg;
        /**
         * Plain ints with no unit conversion in this class.
         */
        private int recentLayoutCornersRadius;
        private int recentDeviceCornersRadius;
        /**
         * A shadow name for AppTheme.getShadowStyle, which returns null for an unknown name.
         */
        private String recentElementShadow;
        private String recentDeviceIconBgColor;
        private float recentDeviceIconBgAlpha;

        public String getProgressBarBgColor() {
            return progressBarBgColor;
        }

        public float getProgressBarBgAlpha() {
            return progressBarBgAlpha;
        }

        public String getProgressBarProgressColor() {
            return progressBarProgressColor;
        }

        public float getProgressBarProgressAlpha() {
            return progressBarProgressAlpha;
        }

        public String getTitleTextStyle() {
            return titleTextStyle;
        }

        public String getMessageTextStyle() {
            return messageTextStyle;
        }

        public String getStepTextStyle() {
            return stepTextStyle;
        }

        public String getRecentHeaderTextStyle() {
            return recentHeaderTextStyle;
        }

        public String getRecentDeviceNameTextStyle() {
            return recentDeviceNameTextStyle;
        }

        public String getRecentMetaNameTextStyle() {
            return recentMetaNameTextStyle;
        }

        public String getRecentMetaValueTextStyle() {
            return recentMetaValueTextStyle;
        }

        public String getRecentLayoutBg() {
            return recentLayoutBg;
        }

        public int getRecentLayoutCornersRadius() {
            return recentLayoutCornersRadius;
        }

        public int getRecentDeviceCornersRadius() {
            return recentDeviceCornersRadius;
        }

        public String getRecentElementShadow() {
            return recentElementShadow;
        }

        public String getRecentDeviceIconBgColor() {
            return recentDeviceIconBgColor;
        }

        public float getRecentDeviceIconBgAlpha() {
            return recentDeviceIconBgAlpha;
        }
    }

    /**
     * Styles the network scan list: header and empty-list text, device icon colour with its alpha,
     * an alpha for entries whose board is not supported, and separator colour with its alpha.
     */
    public static class WiFiScanScreenStyle extends ScreenStyle {
        private String headerTextStyle;
        private String emptyTextStyle;
        private String deviceIconColor;
        private float deviceIconAlpha;
        private float notSupportDeviceAlpha;
        private String separatorColor;
        private float separatorAlpha;

        public String getHeaderTextStyle() {
            return headerTextStyle;
        }

        public String getEmptyTextStyle() {
            return emptyTextStyle;
        }

        public String getDeviceIconColor() {
            return deviceIconColor;
        }

        public float getDeviceIconAlpha() {
            return deviceIconAlpha;
        }

        public float getNotSupportDeviceAlpha() {
            return notSupportDeviceAlpha;
        }

        public String getSeparatorColor() {
            return separatorColor;
        }

        public float getSeparatorAlpha() {
            return separatorAlpha;
        }
    }
}
