/*
 * Root of the radio history XML. getChannel creates and stores an empty channel when the XML had
 * none.
 */
package com.ralsavo.golfwang.models.response.radio;

import android.support.annotation.NonNull;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class HistoryModel {
    @Element(required = false, type = ChannelModel.class, name = "channel")
    public ChannelModel channel;

    @NonNull
    public ChannelModel getChannel() {
        if (channel == null)
            channel = new ChannelModel();
        return channel;
    }
}
