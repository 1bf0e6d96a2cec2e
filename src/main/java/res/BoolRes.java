package res;

/** Resource ids named by the code, from the generated R. */
public final class BoolRes {
    public static final int hardwareScanEnabled = R.bool.hardwareScanEnabled;
    public static final int help_enabled = R.bool.help_enabled;
    public static final int ip_config_enabled = R.bool.ip_config_enabled;
    public static final int showTitleBlock1 = R.bool.showTitleBlock1;
    public static final int showTitleBlock2 = R.bool.showTitleBlock2;
    public static final int softApEnabled = R.bool.softApEnabled;
}
