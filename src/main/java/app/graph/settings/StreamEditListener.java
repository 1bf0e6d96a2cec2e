/*
 * Callback contract for the host activity: asked to open a data stream's editor, and told after a
 * stream has been taken out of a graph's stream list.
 */
package app.graph.settings;

import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

public interface StreamEditListener {

    void onStreamEditRequested(int widgetTabIndex, SuperGraph superGraph, GraphDataStream dataStream, int dataStreamIndex, String widgetTag);

    void onStreamRemoved(SuperGraph graphWidget, GraphDataStream dataStream, int dataStreamIndex);

}
