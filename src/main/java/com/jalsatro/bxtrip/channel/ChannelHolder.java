package com.jalsatro.bxtrip.channel;

import com.jalsatro.bxtrip.bean.ChannelBean;

/**
 * Posted on the EventBus when a video is picked from the search to create a chat room from it.
 */
public class ChannelHolder {

    private ChannelBean channel;

    public ChannelBean getChannel() {
        return channel;
    }

    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }
}
