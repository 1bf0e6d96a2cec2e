/*
 * Callback contract for reporting a changed graph data stream at a list position.
 */
package app.graph.settings;

import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;

public interface DataStreamListener {

    void onDataStreamUpdated(GraphDataStream dataStream, int position);

}
