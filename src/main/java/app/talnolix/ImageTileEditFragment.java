/*
 * Edit screen for an image tile template, built on the base class with its own layout; newInstance
 * packs the template by id and as a parcelable into the arguments.
 */
package app.talnolix;

import android.os.Bundle;

import com.zenbefen.android.model.widget.weltera.tiles.ImageTileTemplate;

import app.res2.LayoutIds;

public class ImageTileEditFragment extends AbstractDataStreamTileFragment<ImageTileTemplate> {

    public static ImageTileEditFragment newInstance(ImageTileTemplate tileTemplate) {
        ImageTileEditFragment fragment = new ImageTileEditFragment();

        Bundle args = new Bundle(2);
        args.putInt("template_id", tileTemplate.getId());
        args.putParcelable("template", tileTemplate);
        fragment.setArguments(args);

        return fragment;
    }

    public ImageTileEditFragment() {
        super(LayoutIds.image_tile_edit);
    }
}
