package com.zenbefen.android.model.additional;

import com.zenbefen.android.model.device.LogEvent;

/**
 * One page of a device's timeline.
 */
public class TimelineResponseDTO {
    public LogEvent[] eventList = LogEvent.EMPTY;
}
