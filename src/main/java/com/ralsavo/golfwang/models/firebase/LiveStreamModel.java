/*
 * Holds one stream record read from JSON by Jackson: the stream id, URL, orientation, player and
 * encoder flags, and a nested block of display texts. Unknown keys are ignored at both levels, so
 * extra fields in the payload do not break parsing.
 */
package com.ralsavo.golfwang.models.firebase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveStreamModel {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CustomDisplayText{
        /**
         * With no annotations, these public fields are matched by their exact names, so the JSON
         * keys must use the same capitalisation.
         */
        public String FullScreenLoadingMessage;
        public String StatusBarIncomingStream;
        public String StatusBarLoading;
        public String StatusBarManualReload;
        public String ThumbnailMessage;
    }

    @JsonProperty("custom_display_text")
    CustomDisplayText customDisplayText;
    @JsonProperty("stream_id")
    String streamId;
    @JsonProperty("stream_url")
    String streamUrl;
    /**
     * The key is matched literally, so changing its spelling stops orientation from being read.
     */
    @JsonProperty("orientaion")
    Integer orientation;
    /**
     * Being primitive, this stays false when the key is missing.
     */
    @JsonProperty("is_player_active") boolean isPlayerActive;
    @JsonProperty("is_encoder_live")
    Boolean isEncoderLive;
    @JsonProperty("is_stream_ready")
    Boolean isStreamReady;

    public String getStreamId() {
        return streamId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public Boolean getIsPlayerActive() {
        return isPlayerActive;
    }

    public CustomDisplayText getCustomDisplayText() {
        return customDisplayText;
    }
}
