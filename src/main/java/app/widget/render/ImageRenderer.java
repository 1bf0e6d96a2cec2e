/*
 * Renders an image widget into an ImageWidgetView by picking one of its URLs, resolving it through
 * IconResolver and applying the widget's scaling, opacity, scale and rotation. releaseView clears
 * the image before dropping the view.
 */
package app.widget.render;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.BaseWidget;
import app.util.NumberParser;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.image.Image;
import com.zenbefen.android.utils.icons.IconResolver;

public class ImageRenderer extends BaseWidget {

    private ImageWidgetView imageView;

    public ImageRenderer() {
        super(LayoutIds.widget_image);
    }

    @Override
    protected void applyViewTheme(Context context, View itemView, AppTheme appTheme, Widget widget) {

    }

    @Override
    protected void bindData(Context activityContext, View itemView, Widget widget) {
        imageView = (ImageWidgetView) itemView.findViewById(DashboardIds.image);
    }

    @Override
    protected void releaseView(View itemView) {
        // The image is cleared while the reference is still held; afterwards the field is null
        // until the next bindData.
        imageView.clear();
        imageView = null;
    }

    @Override
    public void updateView(View itemView, Widget widget) {
        super.updateView(itemView, widget);

        Image element = (Image) widget;
        String[] urls = element.getUrls();

        // An empty URL list clears the image; with no stream the first URL is used.
        if (urls.length == 0) {
            imageView.clear();
        } else {
            ValueDataStream valueDataStream = resolveOnePinStream(element);
            if (valueDataStream == null) {
                imageView.setImage(IconResolver.getInstance().resolve(urls[0]), element.getScaling(),
                        element.getOpacity(), element.getScale(), element.getRotation());
            } else {
                int index = resolveIconIndex(element, valueDataStream);
                // An index outside the URL list clears the image.
                if (index >= 0 && index < urls.length) {
                    imageView.setImage(IconResolver.getInstance().resolve(urls[index]),
                            element.getScaling(), element.getOpacity(), element.getScale(), element.getRotation());
                } else {
                    imageView.clear();
                }
            }
        }
    }

    /**
     * Maps the widget value to a URL index the same way IconRenderer does: for an int stream, min
     * -5 and value "-3" give 2, while "-10" gives -5 and is clamped to -1. Other types use the raw
     * value with -1 as the parse fallback.
     */
    public int resolveIconIndex(Image widget, ValueDataStream vstream) {
        int index;
        if (vstream.getValueType() instanceof IntValueType) {
            int min = ((IntValueType) vstream.getValueType()).getMin();
            index = NumberParser.parseInt(widget.getValue(), min) - min;
            if (index < -1) {
                index = -1;
            }
        } else {
            index = NumberParser.parseInt(widget.getValue(), -1);
        }
        return index;
    }

}
