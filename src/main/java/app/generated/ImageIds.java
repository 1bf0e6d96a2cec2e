package app.generated;

public final class ImageIds {
    public static final int imageId = 2131230807;
}
